/*
 * A clickable table row with a title and a switch, inflated from view_switch_row. Tapping anywhere
 * on the row toggles the switch and reports the row's view id and the new state to the listener.
 * setChecked changes the switch without calling the listener, so code that sets the value does not
 * get a callback. The title comes from the SwitchSettingRow_title XML attribute or from setTitle.
 */
package com.galtalia.pugz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtalia.pugz.R;

public class SwitchSettingRow extends TableRow implements View.OnClickListener {

    private OnCheckedChangedListener onCheckedChangedListener;
    private SwitchCompat switchButton;
    private TextView title;

    public SwitchSettingRow(Context context) {
        super(context);
        // Rows created in code have no attributes, so the title stays as the layout defines it
        // until setTitle is called.
        init(null);
    }

    public SwitchSettingRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating attaches the layout to this row, which the two lookups below rely on to find
        // the switch and the title.
        inflate(getContext(), R.layout.view_switch_row, this);
        switchButton = (SwitchCompat) findViewById(R.id.a_switch);
        title = (TextView) findViewById(R.id.title);

        if(attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchSettingRow);
            if(ta.hasValue(R.styleable.SwitchSettingRow_title)) {
                title.setText(ta.getString(R.styleable.SwitchSettingRow_title));
            }
            // The TypedArray must be recycled after reading so it can be reused.
            ta.recycle();
        }

        setClickable(true);
        setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switchButton.setChecked(!switchButton.isChecked());
        if(onCheckedChangedListener != null) {
            // The state is read after the toggle, so the listener receives the new value; the id
            // is View.NO_ID when the row has none.
            onCheckedChangedListener.onCheckedChanged(getId(), switchButton.isChecked());
        }
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(int rowId, boolean isChecked);
    }
}
