package com.letv.ads.client;

/** Through it the host tells a corner ad how its video plays. The plugin defines the calls; the host only passes it on. */
public interface IVideoStatusInformer {
}
