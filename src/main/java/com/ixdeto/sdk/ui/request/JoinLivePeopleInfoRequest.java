package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.request.cmd.LetvCmdPostRequest;


public class JoinLivePeopleInfoRequest extends LetvCmdPostRequest {
}
