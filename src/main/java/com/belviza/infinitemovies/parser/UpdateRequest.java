/*
 * Reads an app upgrade check into an UpdateInfo.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.UpdateInfo;

import org.json.JSONObject;

public class UpdateRequest extends BaseParser<UpdateInfo> {

	private static final String KEY_UPGRADE = "upgrade";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_UPGRADE_TYPE = "upgradetype";
	private static final String KEY_UPGRADE_LINK = "upgradelink";
	private static final String KEY_VERSION = "version";
	
	@Override
	public UpdateInfo parse(JSONObject jsonObject) throws Exception {
		UpdateInfo updateInfo = new UpdateInfo();
		// Without an upgrade key the method returns at once, so description, type, link and
		// version are never read even if present.
		if(jsonObject.has(KEY_UPGRADE)) {
			String upgrade = jsonObject.getString(KEY_UPGRADE);
			// Only "0" means no upgrade; "1" and any other value, such as "2" or an empty string,
			// set needUpgrade to true.
			if("1".equals(upgrade)) {
				updateInfo.setNeedUpgrade(true);
			} else if("0".equals(upgrade)) {
				updateInfo.setNeedUpgrade(false);
			} else {
				updateInfo.setNeedUpgrade(true);
			}
		} else {
			return updateInfo;
		}
		// Each remaining field is copied only when present; absent ones keep UpdateInfo's
		// defaults.
		if(jsonObject.has(KEY_DESCRIPTION)) {
			updateInfo.setDesc(jsonObject.getString(KEY_DESCRIPTION));
		}
		if(jsonObject.has(KEY_UPGRADE_TYPE)) {
			updateInfo.setType(jsonObject.getString(KEY_UPGRADE_TYPE));
		}
		if(jsonObject.has(KEY_UPGRADE_LINK)) {
			updateInfo.setLink(jsonObject.getString(KEY_UPGRADE_LINK));
		}
        if(jsonObject.has(KEY_VERSION)) {
            updateInfo.setVersion(jsonObject.getString(KEY_VERSION));
        }
		return updateInfo;
	}
}
