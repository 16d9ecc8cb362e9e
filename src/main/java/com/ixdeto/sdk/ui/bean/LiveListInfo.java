/*
 * Typed list of entries that only adds a fixed serialVersionUID to ArrayList, so its serialized
 * form stays stable.
 */
package com.ixdeto.sdk.ui.bean;

import java.util.ArrayList;

/**
 * 直播列表列表项集合类
 */
public class LiveListInfo<E> extends ArrayList<E> {
    
    private static final long serialVersionUID = 137609393412536226L;
    
}
