package com.tencent.qqlive.mediaplayer.vr;

/**
 * @ClassName: ProjectionProvider
 * @Description: Projection provider
 */
public interface ProjectionProvider {
    /**
     * Supplies the Projection that renderers built from this provider use when drawing.
     */
    Projection getProjection();
}
