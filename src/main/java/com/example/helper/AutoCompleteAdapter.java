/*
 * Holds a fixed list of suggestions and exposes, through its Filter, the subset whose lowercase
 * form contains the lowercase constraint; the view draws only that subset. Nothing is shown until
 * the filter has published once, because shown starts empty. A null constraint falls back to the
 * text given at construction.
 */
package com.example.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the suggestions that the server returned for the typed text; filtering keeps those that
 * contain the text, whatever its case.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	Context context;
	ArrayList<String> suggestions;
	/**
	 * Starts empty, so getCount is 0 until publishResults replaces it with a filter's matches.
	 */
	ArrayList<String> shown = new ArrayList<String>();
	String typedText;

	public AutoCompleteAdapter(Context context, ArrayList<String> suggestions, String typedText) {
		this.context = context;
		this.suggestions = suggestions;
		this.typedText = typedText;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) convertView;
		if (v == null) {
			v = (TextView) LayoutInflater.from(context).inflate(
					android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		v.setText(shown.get(position));
		return v;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Example: the constraint "DIL" becomes "dil" and matches a suggestion such as
				// "Dilemma"; an empty constraint is contained in every string, so every suggestion
				// passes.
				String typed = (constraint == null ? typedText : constraint.toString()).toLowerCase();
				ArrayList<String> matches = new ArrayList<String>();
				for (String suggestion : suggestions) {
					if (suggestion.toLowerCase().contains(typed)) {
						matches.add(suggestion);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Filter runs this on the UI thread after performFiltering; swapping the list and
				// then notifying lets the dropdown redraw with the new count.
				shown = (ArrayList<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
