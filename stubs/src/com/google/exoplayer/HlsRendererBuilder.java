// Stands in for the ExoPlayer 1.x demo's HlsRendererBuilder: builds no renderers and reads no stream; a URL with a scheme and a host counts as playable.
package com.google.exoplayer;

import android.content.Context;
import android.net.Uri;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

    private final String url;
    private boolean canceled;

    /**
     * The context and user agent are ignored.
     */
    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void buildRenderers(final DemoPlayer player) {
        canceled = false;
        player.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                Uri uri = url == null ? null : Uri.parse(url);
                if (uri != null && uri.getScheme() != null && uri.getHost() != null) {
                    player.onRenderers();
                } else {
                    player.onRenderersError(new IllegalArgumentException("Cannot play " + url));
                }
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
