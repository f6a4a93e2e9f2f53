/*
 * An Android Service that wraps a DemoPlayer playing HLS streams from a URL. startPlayer builds
 * the player with an HlsRendererBuilder, attaches three internal listeners and prepares it with
 * play-when-ready set; releasePlayer tears it down. Each internal listener forwards a callback to
 * the caller-registered listener of the same interface, if one is set, and then logs it. The
 * player and a single service instance live in static fields, so they are shared across the
 * process. onBind returns null, so the service cannot be bound.
 */
package com.jaltator.mimibox.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.IBinder;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.Util;
import com.google.exoplayer.DemoPlayer;
import com.google.exoplayer.HlsRendererBuilder;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;

import java.io.IOException;

public class ExoPlayerService extends Service {

	public static final int TYPE_DASH = 0;
	public static final int TYPE_SS = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_OTHER = 3;

	private static final String Tag = "ExoPlayerService";

	private static Context context;
	/**
	 * startPlayer overwrites this field without releasing the previous player, so releasePlayer
	 * has to be called first to free it.
	 */
	public static DemoPlayer demoPlayer;

	/**
	 * Holds the available range's start and end in microseconds; it is null until the first range
	 * callback, and the array returned by getCurrentBoundsUs is stored back for reuse.
	 */
	private long[] availableRangeValuesUs;

	public static ExoPlayerService exoPlayerService;
	/**
	 * Lazily creates the instance with a plain constructor rather than through the system, so
	 * getRendererBuilder takes its Context from MimiApplication instead of from this service.
	 */
	public static ExoPlayerService getExoPlayerServiceInstacne() {
		if (exoPlayerService == null) {
			exoPlayerService = new ExoPlayerService();
		}
		return exoPlayerService;
	}

	/**
	 * Caller-supplied listeners, null until the setters run; the internal listeners read them on
	 * every callback, so a setter takes effect from the next event.
	 */
	private DemoPlayer.Listener aDemoPlayListener;
	private DemoPlayer.InfoListener aInfoListener;
	private DemoPlayer.InternalErrorListener aInternalErrorListener;

	private int contentType;

	/** DemoPlayer **/
	public void startPlayer(String contentUrl) {
		demoPlayer = new DemoPlayer(getRendererBuilder(contentUrl));
		demoPlayer.setPlayWhenReady(true);
		// Listeners are attached before prepare so that state changes and errors raised during
		// preparation are reported and forwarded.
		demoPlayer.addListener(mDemoPlayListener);
		demoPlayer.setInfoListener(mInfoListener);
		demoPlayer.setInternalErrorListener(mInternalErrorListener);
		demoPlayer.prepare();
	}

	public void releasePlayer() {
		// The null check and the reset below make repeated calls harmless; after release,
		// startPlayer must build a new player.
		if (demoPlayer != null) {
			demoPlayer.release();
			demoPlayer = null;
			LogUtil.i(Tag, String.format("releasePlayer"));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private DemoPlayer.Listener mDemoPlayListener = new DemoPlayer.Listener() {
		@Override
		public void onStateChanged(boolean playWhenReady, int playbackState) {
			if (aDemoPlayListener != null) {
				aDemoPlayListener.onStateChanged(playWhenReady, playbackState);
			}
			// The state is logged as a one-letter code, e.g. a READY state is written as "R".
			LogUtil.i(Tag, "DemoPlayer state [ " + playWhenReady + ", "
					+ getStateString(playbackState) + "]");
		}

		@Override
		public void onError(Exception e) {
			if (aDemoPlayListener != null) {
				aDemoPlayListener.onError(e);
			}
			LogUtil.i(Tag, "DemoPlayer playerFailed [ onError  ]" + e);
		}

		@Override
		public void onVideoSizeChanged(int width, int height,
				int unappliedRotationDegrees, float pixelWidthHeightRatio) {
			if (aDemoPlayListener != null) {
				aDemoPlayListener.onVideoSizeChanged(width, height,
						unappliedRotationDegrees, pixelWidthHeightRatio);
			}
			LogUtil.i(Tag, "DemoPlayer videoSizeChanged [" + width + ", "
					+ height + ", " + unappliedRotationDegrees + ", "
					+ pixelWidthHeightRatio + "]");
		}
	};

	private DemoPlayer.InfoListener mInfoListener = new DemoPlayer.InfoListener() {
		@Override
		public void onVideoFormatEnabled(Format format, int trigger,
				long mediaTimeMs) {
			if (aInfoListener != null) {
				aInfoListener.onVideoFormatEnabled(format, trigger, mediaTimeMs);
			}
			LogUtil.i(Tag, "videoFormat [" + format.id + ", "
					+ Integer.toString(trigger) + "]");
		}

		@Override
		public void onAudioFormatEnabled(Format format, int trigger,
				long mediaTimeMs) {
			if (aInfoListener != null) {
				aInfoListener.onAudioFormatEnabled(format, trigger, mediaTimeMs);
			}
			LogUtil.i(Tag,
					"audioFormat [ + format.id +  " + Integer.toString(trigger)
							+ "]");
		}

		@Override
		public void onDroppedFrames(int count, long elapsedMs) {
			if (aInfoListener != null) {
				aInfoListener.onDroppedFrames(count, elapsedMs);
			}
			LogUtil.i(Tag, "droppedFrames [, " + count + "]");
		}

		@Override
		public void onBandwidthSample(int elapsedMs, long bytes,
				long bitrateEstimate) {
			if (aInfoListener != null) {
				aInfoListener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
			}
			LogUtil.i(Tag, "bandwidth [, " + bytes + ", , " + bitrateEstimate
					+ "]");
		}

		@Override
		public void onLoadStarted(int sourceId, long length, int type,
				int trigger, Format format, long mediaStartTimeMs,
				long mediaEndTimeMs) {
			if (aInfoListener != null) {
				aInfoListener.onLoadStarted(sourceId, length, type, trigger,
						format, mediaStartTimeMs, mediaEndTimeMs);
			}
			LogUtil.i(Tag, "loadStart [, " + sourceId + ", " + type + ", "
					+ mediaStartTimeMs + ", " + mediaEndTimeMs + "]");
		}

		@Override
		public void onLoadCompleted(int sourceId, long bytesLoaded, int type,
				int trigger, Format format, long mediaStartTimeMs,
				long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
			if (aInfoListener != null) {
				aInfoListener.onLoadCompleted(sourceId, bytesLoaded, type,
						trigger, format, mediaStartTimeMs, mediaEndTimeMs,
						elapsedRealtimeMs, loadDurationMs);
			}
			LogUtil.i(Tag, "loadEnd [, " + sourceId + ", ]");
		}

		@Override
		public void onDecoderInitialized(String decoderName,
				long elapsedRealtimeMs, long initializationDurationMs) {
			if (aInfoListener != null) {
				aInfoListener.onDecoderInitialized(decoderName,
						elapsedRealtimeMs, initializationDurationMs);
			}
			LogUtil.i(Tag, "decoderInitialized [, " + decoderName + "]");
		}

		@Override
		public void onAvailableRangeChanged(int sourceId,
				TimeRange availableRange) {
			if (aInfoListener != null) {
				aInfoListener.onAvailableRangeChanged(sourceId, availableRange);
			}
			// fill the bounds before logging them
			availableRangeValuesUs = availableRange.getCurrentBoundsUs(availableRangeValuesUs);
			// Index 0 is the start bound and index 1 the end bound, both in microseconds.
			LogUtil.i(Tag, "availableRange [" + availableRange.isStatic() + ", " +
								                availableRangeValuesUs[0] + ", " +
								                availableRangeValuesUs[1] + "]");
		}
	};

	/**
	 * Each error is forwarded first and then logged through printInternalError at debug level.
	 */
	private DemoPlayer.InternalErrorListener mInternalErrorListener = new DemoPlayer.InternalErrorListener() {
		@Override
		public void onRendererInitializationError(Exception e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onRendererInitializationError(e);
			}
			printInternalError("rendererInitError", e);
		}

		@Override
		public void onAudioTrackInitializationError(
				AudioTrack.InitializationException e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onAudioTrackInitializationError(e);
			}
			printInternalError("audioTrackInitializationError", e);
		}

		@Override
		public void onAudioTrackWriteError(AudioTrack.WriteException e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onAudioTrackWriteError(e);
			}
			printInternalError("audioTrackWriteError", e);
		}

		@Override
		public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs,
				long elapsedSinceLastFeedMs) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onAudioTrackUnderrun(bufferSize, bufferSizeMs,
						elapsedSinceLastFeedMs);
			}
			// An underrun carries no exception, so null is passed and the log shows "null" after
			// the sizes.
			printInternalError("audioTrackUnderrun [" + bufferSize + ", "
					+ bufferSizeMs + ", " + elapsedSinceLastFeedMs + "]", null);
		}

		@Override
		public void onDecoderInitializationError(
				MediaCodecTrackRenderer.DecoderInitializationException e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onDecoderInitializationError(e);
			}
			printInternalError("decoderInitializationError", e);
		}

		@Override
		public void onCryptoError(MediaCodec.CryptoException e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onCryptoError(e);
			}
			printInternalError("cryptoError", e);
		}

		@Override
		public void onLoadError(int sourceId, IOException e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onLoadError(sourceId, e);
			}
			printInternalError("loadError", e);
		}

		@Override
		public void onDrmSessionManagerError(Exception e) {
			if (aInternalErrorListener != null) {
				aInternalErrorListener.onDrmSessionManagerError(e);
			}
			printInternalError("drmSessionManagerError", e);
		}
	};

	private DemoPlayer.RendererBuilder getRendererBuilder(String contentUrl) {
		// The user agent is built from the application context and the name "iNow".
		String userAgent = Util.getUserAgent(
				MimiApplication.getContext(), "iNow");
		Uri contentUri = Uri.parse(contentUrl);
		// Every URL is handed to an HLS renderer builder, whatever kind of stream it points to.
		return new HlsRendererBuilder(MimiApplication.getContext(),
				userAgent, contentUri.toString());
	}

	public void setDemoPlayListener(DemoPlayer.Listener pListener) {
		aDemoPlayListener = pListener;
	}
	
	public void setDemoPlayInfoListener(DemoPlayer.InfoListener pInfoListener) {
		aInfoListener = pInfoListener;
	}
	
	public void setDemoPlayInternalErrorListener(DemoPlayer.InternalErrorListener pInternalErrorListener) {
		aInternalErrorListener = pInternalErrorListener;
	}

	/**
	 * Single-letter codes for the player's playback states; any other value logs "?".
	 */
	private String getStateString(int state) {
		switch (state) {
		case ExoPlayer.STATE_IDLE:
			return "I";
		case ExoPlayer.STATE_PREPARING:
			return "P";
		case ExoPlayer.STATE_BUFFERING:
			return "B";
		case ExoPlayer.STATE_READY:
			return "R";
		case ExoPlayer.STATE_ENDED:
			return "E";
		default:
			return "?";
		}
	}

	private void printInternalError(String type, Exception e) {
		// %s prints a null exception as "null", so calls without an exception still log.
		LogManagers.d(String.format("internalError [%s] , %s", type, e));
	}
}
