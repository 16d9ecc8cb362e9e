/*
 * Both maps are raw HashMap types, so entries are read with casts.
 */
package com.sohu.common.ads.display.model;

import java.util.HashMap;

/**
 * 一条图文广告：trackingMap 是请求参数与原始 JSON（jsondata），resourceMap 是解析出的素材
 */
public class ResourceModel {
    public HashMap trackingMap;
    public HashMap resourceMap;
}
