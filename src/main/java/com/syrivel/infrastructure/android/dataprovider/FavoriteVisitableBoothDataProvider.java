package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.IdentifiableUserData;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.ShortListService;

import java.util.ArrayList;
import java.util.List;

/**
 * The booths the user plans to visit: the booths of the exhibitors in the short list (favourites).
 * The exhibitors the user has visited are flagged in the user data (class flag_ex, group visited,
 * target the exhibitor); a booth counts as visited once one of its exhibitors is.
 */
public class FavoriteVisitableBoothDataProvider implements VisitableBoothDataProvider {

    private static final String SELECT_SHORTLISTED_BOOTHS =
            "SELECT DISTINCT b.id, b.number, b.foreignid, b.floorplan FROM user_data u"
                    + " JOIN exhibitor e ON e.id = u.target_id JOIN booth b ON b.id = e.booth_id"
                    + " WHERE u.class = :class AND u.group_name = :group AND u.target_type = :type"
                    + " AND u.delete_dt IS NULL ORDER BY b.number";

    private final Context context;

    public FavoriteVisitableBoothDataProvider(Context context) {
        this.context = context;
    }

    /**
     * The booths of the short-listed exhibitors, each with its visited state.
     */
    @Override
    public List<VisitableBooth> pullAllBooths() {
        List<Booth> booths = SQLiteQueryFactory.buildShowDataQuery(context, SELECT_SHORTLISTED_BOOTHS)
                .addStringParam(":class", ShortList.DATABASE_CLASS_TYPE)
                .addStringParam(":group", ShortList.DATABASE_GROUP_TYPE)
                .addStringParam(":type", TargetType.EXHIBITOR.toString())
                .list(BoothDataProvider.BOOTH_TEMPLATE);

        List<VisitableBooth> visitableBooths = new ArrayList<VisitableBooth>();
        for (Booth booth : booths) {
            visitableBooths.add(toVisitableBooth(booth));
        }
        return visitableBooths;
    }

    /**
     * True when an exhibitor of the booth is in the short list.
     */
    @Override
    public boolean isBoothShortlisted(String boothForeignID) {
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            if (ShortListService.isShortlisted(context, exhibitor.getId(), TargetType.EXHIBITOR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the booth with its visited state, or null when it is not a booth of a short-listed
     * exhibitor
     */
    @Override
    public VisitableBooth getVisitableBoothByForeignID(String boothForeignID) {
        if (!isBoothShortlisted(boothForeignID)) {
            return null;
        }
        Booth booth = new BoothDataProvider(context).getBoothByForeignID(boothForeignID);
        return booth == null ? null : toVisitableBooth(booth);
    }

    /**
     * Flags every exhibitor of the booth as visited.
     */
    @Override
    public void markBoothAsVisited(String boothForeignID) {
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            markExhibitorAsVisited(exhibitor.getId());
        }
    }

    /**
     * Removes the visited flag of every exhibitor of the booth.
     */
    @Override
    public void markBoothAsUnvisited(String boothForeignID) {
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            markExhibitorAsNotVisited(exhibitor.getId());
        }
    }

    @Override
    public void markExhibitorAsVisited(int exhibitorID) {
        if (!isVisited(exhibitorID)) {
            UserDataProvider.insert(context, new VisitedFlag(exhibitorID));
        }
    }

    @Override
    public void markExhibitorAsNotVisited(int exhibitorID) {
        UserDataProvider.delete(context, exhibitorID, TargetType.EXHIBITOR.toString(),
                VisitedFlag.DATABASE_CLASS_TYPE, VisitedFlag.DATABASE_GROUP_TYPE);
    }

    /**
     * True when the exhibitor is flagged as visited.
     */
    public boolean isVisited(int exhibitorID) {
        return UserDataProvider.containUserData(context, exhibitorID, TargetType.EXHIBITOR,
                VisitedFlag.DATABASE_CLASS_TYPE, VisitedFlag.DATABASE_GROUP_TYPE);
    }

    private VisitableBooth toVisitableBooth(Booth booth) {
        boolean visited = false;
        for (Exhibitor exhibitor : exhibitorsOf(booth.getForeignID())) {
            visited = visited || isVisited(exhibitor.getId());
        }
        return new VisitableBooth(booth.getId(), booth.getNumber(), booth.getForeignID(), booth.getFloorplanName(), visited);
    }

    private List<Exhibitor> exhibitorsOf(String boothForeignID) {
        return new ExhibitorDataProvider(context).getExhibitorsInBoothID(boothForeignID);
    }

    /**
     * The user data row that flags an exhibitor as visited.
     */
    private static class VisitedFlag extends IdentifiableUserData {
        static final String DATABASE_CLASS_TYPE = "flag_ex";
        static final String DATABASE_GROUP_TYPE = "visited";

        @DataField(column = DataField.ColumnType.TARGET_ID)
        private int targetID;
        @DataField(column = DataField.ColumnType.TARGET_TYPE)
        private TargetType targetType = TargetType.EXHIBITOR;

        VisitedFlag(int exhibitorID) {
            this.targetID = exhibitorID;
        }

        @Override
        public String getClassType() {
            return DATABASE_CLASS_TYPE;
        }

        @Override
        public String getGroupType() {
            return DATABASE_GROUP_TYPE;
        }
    }
}
