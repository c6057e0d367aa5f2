/*
 * Shows one labelled field as a name text and a value text inside the inflated view_appeal_item
 * layout, with an optional bottom line drawn as the background of its LinearLayout. Both
 * constructors run init, which clears the two texts and then, when XML attributes are given, fills
 * them and the line setting from the styleable array; afterwards callers can only replace the
 * value and read both texts back.
 */
package com.daltevia.ailinggong.view.sjf;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltevia.ailinggong.R;

public class SjfDetailItemView extends ConstraintLayout {

    private TextView nameView, valueView;
    private LinearLayout rootView;

    public SjfDetailItemView(Context context) {
        super(context);
        init(null);
    }

    public SjfDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Inflating with attachToRoot true makes this ConstraintLayout the parent, so the
        // findViewById calls below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_appeal_item,this,true);
        nameView = (TextView)findViewById(R.id.field_name);
        valueView = (TextView)findViewById(R.id.field_value);
        rootView = (LinearLayout)findViewById(R.id.linearlayout);
        nameView.setText("");
        valueView.setText("");

        if(attrs!=null){
            // The array is recycled in the finally block so it is released even if reading an
            // attribute throws.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.lorromex.android.R.styleable.SjfDetailItemView,0,0);
            try {
                // attribute indices: 0 = field name, 1 = field value, 2 = bottom line visibility
                String fieldName = typedArray.getString(0);
                String fieldValue = typedArray.getString(1);
                // A missing bottom line attribute defaults to true, which leaves the background as
                // inflated.
                boolean bottomLineVisible = typedArray.getBoolean(2,true);
                setFieldData(fieldName,fieldValue);
                setBottomLineVisible(bottomLineVisible);
            }finally {
                typedArray.recycle();
            }
        }
    }

    private void setFieldData(String fieldName, String fieldValue){
        if(fieldName!=null&&nameView!=null){
            nameView.setText(fieldName);
        }
        if(fieldValue!=null&&valueView!=null){
            valueView.setText(fieldValue);
        }
    }

    /**
     * Only false has an effect, removing the background; true does not restore a background
     * already removed.
     */
    private void setBottomLineVisible(boolean visible){
        if(!visible){
            rootView.setBackground(null);
        }
    }

    public void setValue(String value){
        if(valueView!=null){
            valueView.setText(value);
        }
    }

    public String getName(){
        return nameView!=null?nameView.getText().toString():"";
    }

    public String getValue(){
        return valueView!=null?valueView.getText().toString():"";
    }
}
