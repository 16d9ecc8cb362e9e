/*
 * Reads a page of play history into a PlayRecordPage. The total count is always set; the record
 * list is set only when the base parser's state is 200 and the data array is non-empty. Each
 * object entry becomes a PlayRecord marked as uploaded.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayRecordPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayRecordParser extends BaseParser<PlayRecordPage> {

	@Override
	public PlayRecordPage parse(JSONObject jsonObject) throws Exception {
		PlayRecordPage playrecordpage = null;
		if (jsonObject != null) {
			playrecordpage = new PlayRecordPage();
			String code = super.getState();
			super.getMessage();
			playrecordpage.setTotal(jsonObject.optInt("total"));
			if ("200".equals(code)) {
				JSONArray array = jsonObject.optJSONArray("data");
				// For a missing or empty data array the list is never set, so callers see whatever
				// PlayRecordPage holds by default.
				if (array != null && array.length() > 0) {
					List<PlayRecord> records = new ArrayList<PlayRecord>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							PlayRecord record = new PlayRecord();
							record.setAid(object.optString("aid"));
							record.setName(object.optString("name"));
							record.setSite(object.optString("source"));
							record.setVid(object.optString("vid"));
							// playTime is multiplied by 1000 before storage, for example 90
							// becomes 90000; a missing value gives 0.
							record.setSeekHistory(object.optLong("playTime") * 1000);
							record.setTime(object.optLong("updateTime"));
							record.setEpisodeName(object.optString("episodes"));
							record.setPorder(object.optString("episodes"));
							record.setVt(object.optString("vt"));
							record.setPoster(object.optString("poster"));
							record.setIsUpload("1");
							records.add(record);
						}
					}
					playrecordpage.setPlayRecordList(records);
				}
			}

		}
		return playrecordpage;
	}
}
