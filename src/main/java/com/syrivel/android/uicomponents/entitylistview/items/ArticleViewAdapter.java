/*
 * Adapter for article rows, inflating list_articles and binding author, publication time and
 * colours. Its holder reuses the shortlist icon as a read or unread mail icon, shown only to
 * logged-in users. Before the base adapter broadcasts navigation, a click records a read status
 * for the article and lowers the inbox badge, but only when no such record exists yet.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.plist.XMLNode;

public class ArticleViewAdapter extends AbstractRecyclerViewAdapter {
    public ArticleViewAdapter(Context context, XMLNode compNode) {
        // Passing no near-me layout keeps isNearMeLayout false, so near-me icons are never shown.
        super(context, compNode, null);
    }

    @Override
    public AbstractRecyclerViewAdapter.AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = inflateItemLayout(getLayoutId());
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public Class getEntityClass() {
        return Article.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_articles;
    }

    @Override
    protected void onClickCustom(String targetRef, String targetParameterToSend, String targetParameterValue, String dataType) {
        // The value is the clicked entity's id.
        updateArticleStatus(context, targetParameterValue);
    }

    private void updateArticleStatus(Context context, String articleID){
        ReadStatus readStatus = new ReadStatus(-1, TargetType.ARTICLE);
        // The id must parse as an int, or Integer.parseInt throws NumberFormatException.
        readStatus.setTargetID(Integer.parseInt(articleID));
        // Inserting and decrementing only when no record exists means opening the same article
        // again does not lower the badge twice.
        if(!UserDataProvider.containUserData(context,readStatus.getTargetID(),TargetType.ARTICLE,readStatus)){
            UserDataProvider.insert(context, readStatus);
            SherpaPreferences.open(context).decrementInboxBadge();
        }
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView publicationTime;
        private TextView authorName;
        /**
         * Captured from the layout once per holder, so rows without their own colour go back to
         * these instead of keeping a recycled row's colour.
         */
        private final ColorStateList defaultAuthorNameColors;
        private final ColorStateList defaultPublicationTimeColors;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            publicationTime = (TextView) itemLayoutView.findViewById(R.id.db_publicationtime);
            authorName = (TextView) itemLayoutView.findViewById(R.id.db_authorName);
            defaultAuthorNameColors = authorName.getTextColors();
            defaultPublicationTimeColors = publicationTime.getTextColors();
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            Article article = (Article) entity;
            authorName.setText(article.getAuthorName());
            publicationTime.setText(article.getPublicationTime());
            if(RecyclerViewBuilder.userLogged){
                shortlistedView.setVisibility(View.VISIBLE);
                shortlistedView.setImageResource(article.isRead() ? R.drawable.ic_mail_read : R.drawable.ic_mail_unread);
            }else {
                shortlistedView.setVisibility(View.GONE);
            }
            // Runs after super.populate, so the title colour has already been reset before any
            // entity colour is applied.
            applyColorStyle(entity);
        }

        @Override
        public void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            Article article = (Article) entity;
            // The subtitle colour applies to the author name, and the article's time colour
            // applies to the publication time.
            String stringColor = entity.getSubtitleTextColor();
            int color;
            if (!TextUtils.isEmpty(stringColor)) {
                color = Color.parseColor(stringColor);
                authorName.setTextColor(color);
            } else {
                authorName.setTextColor(defaultAuthorNameColors);
            }
            stringColor = article.getTimeTextColor();
            if(!TextUtils.isEmpty(stringColor)) {
                color = Color.parseColor(stringColor);
                publicationTime.setTextColor(color);
            } else {
                publicationTime.setTextColor(defaultPublicationTimeColors);
            }
        }
    }
}
