/*
 * Binds Default entities into the basic datatype layout and shows the name in db_title. Attributes
 * of the onclick node are read at construction. When its targetParameterName is "day", each row's
 * name is parsed as a date and shown as a long weekday and month instead of the raw text.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class DefaultViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String DAY_PARAMETER = "day";

    private final String dataType;
    private final String targetRef;
    private String targetParameterToSend;

    public DefaultViewAdapter(Context context, XMLNode onclickNode) {
        super(context, onclickNode, null);

        this.dataType = onclickNode.getAttribute("dataType");
        this.targetRef = onclickNode.getAttribute("targetRef");
        this.targetParameterToSend= onclickNode.getAttribute("targetParameterName");
        // A missing attribute becomes Constants.EMPTY_STRING, so the equals call in populate
        // always has a non-null receiver.
        if (targetParameterToSend==null) {
            this.targetParameterToSend= Constants.EMPTY_STRING;
        }
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemLayout(getLayoutId());
        return new ViewHolder(itemView);
    }

    @Override
    public Class getEntityClass() {
        return Default.class;
    }

    @Override
    public int getLayoutId() {
      return R.layout.datatype_layout_basic;
    }

    private class ViewHolder extends AbstractViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.db_title);
        }

        @Override
        public void populate(AbstractEntity ae) {
            super.populate(ae);

            // This runs after super.populate, so the formatted date replaces whatever text was
            // there before. applyColorStyle is called only once the text is in place.
            if (targetParameterToSend.equals(DAY_PARAMETER)) {
                name.setText(DateUtils.formatLongWeekdayLongMonth(context, SQLiteQueryUtils.parseDate(ae.name)));
            }
            applyColorStyle(ae);
        }
    }
}
