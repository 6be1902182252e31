package geo.indian.hindi.tv.bollywood.movie.film;

/**
 * Shows the page of other apps that Main stored.
 */
public class Products extends FacebookLike {

	@Override
	String pageKey() {
		return Main.KEY_PRODUCT_URL;
	}
}
