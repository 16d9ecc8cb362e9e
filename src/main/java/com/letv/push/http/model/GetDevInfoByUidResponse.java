/*
 * Response payload carrying a list of client records; the list stays null if never set.
 */
package com.letv.push.http.model;

import java.util.List;

public class GetDevInfoByUidResponse extends LetvHttpBaseModel {
	List<ClientInfoModel> clientList;

	public List<ClientInfoModel> getClientList() {
		return clientList;
	}

	public void setClientList(List<ClientInfoModel> clientList) {
		this.clientList = clientList;
	}
}
