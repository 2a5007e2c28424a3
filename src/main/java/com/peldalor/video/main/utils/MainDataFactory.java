/*
 * Builds the rows of a home screen list. Each builder wraps one, two or three DataEntity or
 * DataCatInfo items, or an index range of them, in a single HomeData whose type code selects the
 * row kind. It returns that row as a one-element list, so results can be joined with addAll.
 * buildHomeLayout chains these builders over consecutive indices of one entity list to make a
 * fixed 13-row layout from its first 34 items. hasUserInfo stands apart and only checks stored
 * profile fields.
 */
package com.peldalor.video.main.utils;

import com.zenrarel.module.common.device.SharedPrefs;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.entity.db_entity.DataEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainDataFactory {

    /**
     * Type 0 row holding one entity; buildEntityTypeTwo, buildEntityTypeFive, buildEntityTypeEight
     * and buildEntityTypeEleven build the same shape with types 2, 5, 8 and 11.
     */
    private static List<HomeData> buildOneEntity(DataEntity one) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(0);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    /**
     * Type 1 row holding the two entities in argument order; buildPairTypeFour, buildPairTypeSeven
     * and buildPairTypeNine differ only in type code.
     */
    public static List<HomeData> buildTwoEntities(DataEntity one, DataEntity two) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        HomeData mainData1 = new HomeData();
        mainData1.setType(1);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    /**
     * Copies tempDatas from min inclusive to max exclusive into one row of the given type, e.g.
     * min 1 and max 5 copy indices 1 to 4. There is no size check, so a max past tempDatas.size()
     * throws IndexOutOfBoundsException, and min >= max gives an empty row.
     */
    public static List<HomeData> buildEntityRange(int type, int min, int max, List<DataEntity> tempDatas) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        DataEntity temp;
        for (int i = min; i < max; i++) {
            temp = tempDatas.get(i);
            data1.add(temp);
        }
        HomeData homeData = new HomeData();
        homeData.setType(type);
        homeData.setList(data1);
        ((List) list).add(homeData);
        return (List<HomeData>) (List) list;
    }

    /**
     * Same half-open range rule as buildEntityRange, but the items go into the category list
     * instead of the entity list, and the range stops at the end of tempDatas.
     */
    public static List<HomeData> buildCatRange(int type, int min, int max, List<DataCatInfo> tempDatas) {
        List<MainData> list = new ArrayList<>();
        List<DataCatInfo> data1 = new ArrayList<>();
        DataCatInfo temp;
        // With min 2, max 6 and only 4 items, indices 2 and 3 are copied before the size test ends
        // the loop.
        for (int i = min; i < max && i < tempDatas.size(); i++) {
            temp = tempDatas.get(i);
            data1.add(temp);
        }
        HomeData homeData = new HomeData();
        homeData.setType(type);
        homeData.setCatList(data1);
        ((List) list).add(homeData);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildEntityTypeTwo(DataEntity one) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(2);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    /**
     * Type 3 row holding the three entities in argument order.
     */
    public static List<HomeData> buildThreeEntities(DataEntity one, DataEntity two, DataEntity three) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        data1.add(three);
        HomeData mainData1 = new HomeData();
        mainData1.setType(3);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildPairTypeFour(DataEntity one, DataEntity two) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        HomeData mainData1 = new HomeData();
        mainData1.setType(4);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildEntityTypeFive(DataEntity one) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        HomeData homeData = new HomeData();
        homeData.setType(5);
        homeData.setList(data1);
        ((List) list).add(homeData);
        return (List<HomeData>) (List) list;
    }

    /**
     * Type 6 row of three entities, with qType stored separately through setTypeBq;
     * buildHomeLayout passes 0 and 3 for its two such rows.
     */
    public static List<HomeData> buildBqEntities(int qType, DataEntity one, DataEntity two, DataEntity three) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        data1.add(three);
        HomeData homeData = new HomeData();
        homeData.setTypeBq(qType);
        homeData.setType(6);
        homeData.setList(data1);
        ((List) list).add(homeData);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildPairTypeSeven(DataEntity one, DataEntity two) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        HomeData mainData1 = new HomeData();
        mainData1.setType(7);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildEntityTypeEight(DataEntity one) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(8);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildPairTypeNine(DataEntity one, DataEntity two) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        HomeData mainData1 = new HomeData();
        mainData1.setType(9);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    /**
     * Type 0 category row. buildCatTypeZero gives the same result, and buildCatPair and
     * buildCatPairTypeOne both give a type 1 category row of two items.
     */
    public static List<HomeData> buildOneCat(DataCatInfo one) {
        List<MainData> list = new ArrayList<>();
        List<DataCatInfo> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(0);
        mainData1.setCatList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildCatTypeZero(DataCatInfo one) {
        List<MainData> list = new ArrayList<>();
        List<DataCatInfo> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(0);
        mainData1.setCatList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildCatPair(DataCatInfo one, DataCatInfo two) {
        List<MainData> list = new ArrayList<>();
        List<DataCatInfo> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        HomeData mainData1 = new HomeData();
        mainData1.setType(1);
        mainData1.setCatList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildCatTypeTwo(DataCatInfo one) {
        List<MainData> list = new ArrayList<>();
        List<DataCatInfo> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(2);
        mainData1.setCatList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildEntityTypeEleven(DataEntity one) {
        List<MainData> list = new ArrayList<>();
        List<DataEntity> data1 = new ArrayList<>();
        data1.add(one);
        HomeData mainData1 = new HomeData();
        mainData1.setType(11);
        mainData1.setList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }

    public static List<HomeData> buildCatPairTypeOne(DataCatInfo one, DataCatInfo two) {
        List<MainData> list = new ArrayList<>();
        List<DataCatInfo> data1 = new ArrayList<>();
        data1.add(one);
        data1.add(two);
        HomeData mainData1 = new HomeData();
        mainData1.setType(1);
        mainData1.setCatList(data1);
        ((List) list).add(mainData1);
        return (List<HomeData>) (List) list;
    }



    /**
     * True when at least one of name, mSex or birth is stored and nonempty; && binds tighter than
     * ||, so each null check guards only its own field.
     */
    public static boolean hasUserInfo() {
        boolean gotoInfo = false;
        String name = SharedPrefs.getInstance().getString("name");
        String sex = SharedPrefs.getInstance().getString("mSex");
        String birth = SharedPrefs.getInstance().getString("birth");
        if (name != null && !name.isEmpty() || sex != null && !sex.isEmpty() || birth != null && !birth.isEmpty()) {
            gotoInfo = true;
        }
        return gotoInfo;
    }

    /**
     * Consumes tempDatas indices 0 to 33 in order with no gaps: type 5 [0], type 1 [1-4], type 2
     * [5-6], type 6 bq 0 [7-9], type 2 [10], type 7 [11-12], type 1 [13-16], type 4 [17-20], type
     * 8 [21], type 1 [22-25], type 11 [26-29], type 6 bq 3 [30-32], type 2 [33]. A list with fewer
     * than 34 items throws IndexOutOfBoundsException, and items from index 34 on are ignored.
     */
    public static List<HomeData> buildHomeLayout(List<DataEntity> tempDatas) {
        List<MainData> temp = new ArrayList<>();
        temp.addAll((Collection) buildEntityTypeFive(tempDatas.get(0)));
        temp.addAll((Collection) buildEntityRange(1, 1, 5, tempDatas));
        temp.addAll((Collection) buildEntityRange(2, 5, 7, tempDatas));
        temp.addAll((Collection) buildBqEntities(0, tempDatas.get(7), tempDatas.get(8), tempDatas.get(9)));
        temp.addAll((Collection) buildEntityRange(2, 10, 11, tempDatas));

        // Each range starts where the previous row ended, so resizing or inserting a row means
        // shifting every later index and the minimum list length.
        temp.addAll((Collection) buildPairTypeSeven(tempDatas.get(11), tempDatas.get(12)));
        temp.addAll((Collection) buildEntityRange(1, 13, 17, tempDatas));
        temp.addAll((Collection) buildEntityRange(4, 17, 21, tempDatas));
        temp.addAll((Collection) buildEntityTypeEight(tempDatas.get(21)));
        temp.addAll((Collection) buildEntityRange(1, 22, 26, tempDatas));
        temp.addAll((Collection) buildEntityRange(11, 26, 30, tempDatas));

        temp.addAll((Collection) buildBqEntities(3, tempDatas.get(30), tempDatas.get(31), tempDatas.get(32)));
        temp.addAll((Collection) buildEntityRange(2, 33, 34, tempDatas));

        return (List<HomeData>) (List) temp;
    }

}
