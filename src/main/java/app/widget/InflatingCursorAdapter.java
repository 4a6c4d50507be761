/*
 * Cursor adapter that creates its row views and drop-down views by inflating a layout resource.
 * Binding cursor data into those views is left to subclasses, because this class only supplies
 * view creation.
 */
package app.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class InflatingCursorAdapter extends CursorAdapter {
    private int dropDownLayoutResource;
    private LayoutInflater inflater;
    private int layoutResource;

    @Deprecated
    public InflatingCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layoutResource = layout;
        // Drop-down rows reuse the row layout, and no shown code changes this field afterwards.
        this.dropDownLayoutResource = layout;
        // This string is the system service name for LayoutInflater, the same value as
        // Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view, because the adapter's caller attaches it.
        return this.inflater.inflate(this.layoutResource, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownLayoutResource, parent, false);
    }
}
