/*
 * Turns each ResultInfo from ResultInfoProvider into a ContentValues row, with its extra code
 * under "code" and its message under "cause", keeping the provider's order. No infos give an empty
 * list. PROJECTION names only the cause column.
 */
package valnorel;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class CauseContentValues {
    public static final String[] PROJECTION = new String[]{"cause"};

    public static List<ContentValues> buildCauseValues() {
        List<ContentValues> arrayList = new ArrayList();
        ArrayList<ResultInfo> resultInfos = ResultInfoProvider.getResultInfos();
        int size = resultInfos.size();
        for (int i = 0; i < size; i++) {
            ResultInfo resultInfo = resultInfos.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("code", Integer.valueOf(resultInfo.getExtraCode()));
            contentValues.put("cause", resultInfo.getMessage());
            arrayList.add(contentValues);
        }
        return arrayList;
    }
}
