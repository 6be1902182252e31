package geo.indian.hindi.tv.bollywood.movie.film;

/**
 * Shows the Twitter page that Main stored.
 */
public class TwitterFollow extends FacebookLike {

	@Override
	String pageKey() {
		return Main.KEY_TWITTER_URL;
	}
}
