/*
 * Shows an Android dialog in which the user types a tag name, with auto-complete suggestions drawn
 * from a static list that callers fill through AddTag. InputDialog builds the dialog on the UI
 * thread, and pressing Add passes the typed text to the native OnTagInputCompleted on the GL
 * thread. The static tags list is shared state: AddTag writes to it, and the Adapter's filter
 * reads it on every keystroke, doing case-insensitive substring matching into the adapter's own
 * backing list.
 */
package h07;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.LorroVel.AppHelper;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TagInputDialog
{

    /**
     * The field declaration below has no initializer, so it does not reset the list created here.
     */
    static
    {
        tags = new ArrayList<Tag>();
    }
    /**
     * Read by the adapter's filter each time the text changes; it is not copied.
     */
    static ArrayList<Tag> tags;
    public static native void OnTagInputCompleted(String tag);

    /**
     * A tagid of 0 or a null tag acts as a reset: the list is cleared and nothing is added.
     * Duplicates are not checked, so adding (5, "Nature") twice shows "Nature" twice in the
     * suggestions.
     */
    public static void AddTag(long tagid, String tag)
    {
        if(tagid == 0 || tag == null)
        {
            tags.clear();
            return;
        }

        tags.add(new Tag(tagid, tag));
    }


    public static void InputDialog()
    {
        // Dialog construction touches views, so it is posted to the UI thread; this method returns
        // before the dialog appears.
        AppHelper.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Context ctx = AppHelper.getContext();

                final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                alert.setTitle("Input category name\n(e.g. Nature, Green, Europe)");
                alert.setIcon(android.R.drawable.ic_dialog_info);    // change icon.

                final AutoCompleteTextView actv = new AutoCompleteTextView(ctx);
                // A threshold of 1 starts suggesting after the first typed character.
                actv.setThreshold(1);

                // Starts empty; the filter refills this same list from the static tags as the user
                // types.
                ArrayList<Tag> suggestions = new ArrayList<Tag>();
                Adapter adapter = new Adapter(ctx, suggestions);

                actv.setAdapter(adapter);
                alert.setView(actv); // give layout

                alert.setNeutralButton("Add", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The text is read here on the UI thread and captured, because the native
                        // callback runs later on the GL thread.
                        final String tag = actv.getText().toString();
                        Cocos2dxHelper.runOnGLThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                OnTagInputCompleted(tag);
                            }
                        });

                    }
                });

                alert.setCancelable(true);
                // With a null listener, Cancel only dismisses the dialog, and OnTagInputCompleted
                // is not called.
                alert.setNegativeButton("Cancel", null);
                alert.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                    }
                });

                alert.show();
            }
        });
    }


    static class Tag
    {
        public long tagid;
        public String tag;

        public Tag(long tagid, String tag)
        {
            this.tagid = tagid;
            this.tag = tag;
        }
    }

    /**
     * Dropdown adapter whose backing list is the list passed in, so publishResults changes what is
     * shown by editing that list in place.
     */
    static class Adapter extends ArrayAdapter<Tag> {

        Filter mFilter;
        private ArrayList<Tag> suggestionsResult;

        public Adapter(Context context, ArrayList<Tag> tags)
        {
            super(context, android.R.layout.simple_dropdown_item_1line, tags);
            this.suggestionsResult = tags;

            mFilter = new Filter()
            {
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return ((Tag)resultValue).tag;
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults filterResults = new FilterResults();

                    // A null constraint leaves the results with no values and a count of 0.
                    if (constraint != null)
                    {
                        ArrayList<Tag> suggestions = null;
                        // Both sides are lowercased, so typing "UR" matches "Nature" and "Europe".
                        String str = constraint.toString().toLowerCase();

                        for(Tag tag : TagInputDialog.tags)
                        {
                            if(tag.tag.toLowerCase().contains(str) == false)
                                continue;

                            // The list is created lazily, so when nothing matches, values stays
                            // null and count stays 0.
                            if (suggestions == null)
                            {
                                suggestions = new ArrayList<Tag>();
                            }
                            suggestions.add(tag);
                        }

                        filterResults.values = suggestions;
                        filterResults.count = suggestions == null ? 0 : suggestions.size();
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Cleared first on every branch, so a query with no match empties the
                    // dropdown.
                    suggestionsResult.clear();

                    if (results != null && results.count > 0)
                    {
                        @SuppressWarnings("unchecked")
                        ArrayList<Tag> suggestions = (ArrayList<Tag>) results.values;

                        if(suggestions != null)
                        {
                            suggestionsResult.addAll(suggestions);
                            notifyDataSetChanged();
                        }
                        else
                            notifyDataSetInvalidated();
                    }
                    else
                    {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        @Override
        public Filter getFilter()
        {
            return mFilter;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // Reuses the recycled view and inflates a new row only when none is supplied.
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
            }
            // The position indexes suggestionsResult, the same list the superclass counts rows
            // from.
            Tag tag = suggestionsResult.get(position);
            if (view != null && tag != null)
            {
                TextView textView = view.findViewById(android.R.id.text1);
                if (textView != null)
                {
                    textView.setText(tag.tag);
                }
            }
            return view;
        }
    }

}
