/*
 * Parses a reply whose result object maps file ids to per-file status objects. Each id whose own
 * status is 200 is collected into reviewedIds.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeReviewStatusResponse extends CommonResponse{
    /**
     * Never cleared, so parsing twice on one instance appends the ids again.
     */
    public List<String> reviewedIds = new ArrayList<>();

    @Override
    public JSONObject parse(String res) throws JSONException {
        try {
            JSONObject json = super.parse(res);
            // Per-file results are read only when the top-level status is 200; otherwise
            // reviewedIds stays empty.
            if (status == 200) {
                JSONObject result = json.optJSONObject("result");
                if (result != null) {
                    Iterator<String> iter = result.keys();
                    while (iter.hasNext()) {
                        String fileId = iter.next();
                        // getJSONObject and getInt throw when an entry is not an object or has no
                        // numeric status. That aborts the whole parse after the error is logged.
                        JSONObject fileInfo = result.getJSONObject(fileId);
                        if (fileInfo.getInt("status") == 200) {
                            reviewedIds.add(fileId);
                        }
                    }
                }
            }
            return json;
        } catch (Exception e) {
            Logger2.error("TAG", "error:" + e.getMessage());
            throw e;
        }
    }
}
