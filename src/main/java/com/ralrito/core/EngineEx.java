/*
 * Hardware decoder holding a MediaCodec and its output surface. A null surface releases the codec
 * under the object's lock and then calls native ResetSur(0) outside it. A non-null surface is only
 * stored. registerListener hands native code an EngineExCallback bound to this instance. prepare
 * does nothing.
 */
package com.ralrito.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

import unnamed.EngineExCallback;
import unnamed.HardwareDecoder;
import unnamed.Logger;

@SuppressLint("NewApi")
public class EngineEx extends HardwareDecoder {

	private MediaCodec codec = null;
	private Surface surface = null;
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private MediaCodec.BufferInfo bufferInfo = null;
	private int frameCount = 0;
	private long lastPts = 0;
	private boolean running = false;
	private boolean stopped = false;
	
	public int mediaType = 0;
	private int inputIndex = 0;
	private int outputIndex = 0;
	private long startTime = 0;
	private long lastTime = 0;
	
	private BufferState bufferState = null;
	private DecoderState decoderState = null;
	private int seekCount = 0;
	private int flushCount = 0;
	
	public interface ExListener {
		
	}
	
	/**
	 * Created with the object, holding a reference back to this instance for native callbacks.
	 */
	ExListener listener = new EngineExCallback(this);
	
	public EngineEx(int type) {
		mediaType = type;	
	}
	
	@Override
	public int setSurface(Surface surface) {
		int ret = 0;
		// Locks on this so codec release and surface replacement are not interleaved with other
		// synchronized code.
		synchronized (this) {
			if(surface == null) {
				Logger.debug("Codec", "20150428 setSurface null");
				releaseCodec(true);
			}
			else{
				Logger.debug("Codec", "20150428 setSurface hash: " + surface.hashCode());
			}
			this.surface = surface;
		}
		
		// ResetSur runs only for a null surface and its result is returned; a non-null surface
		// returns 0.
		if(surface == null){
			Logger.debug("Codec", "ResetSur");
			ret = ResetSur(0);
		}
		
		return ret;
	}

	@Override
	public int registerListener() {
		return SetListenEx(listener);
	}

	@Override
	public int prepare() {
		return 0;
	}
	
	private native int ResetSur(int type);
	private native int SetListenEx(ExListener listener);
	
	/**
	 * stop and release are guarded separately, so a failed stop still attempts release; codec
	 * becomes null only if release succeeds, and this always returns 0.
	 */
	private int releaseCodec(boolean cleanSur) {
		running = false;
		stopped = false;
		resetAll();
		
		Logger.debug("Codec", "EngineExDetroy ENTER");
		if(codec != null) {
			try {
				codec.stop();
			}catch(IllegalStateException e) { e.printStackTrace(); }
			Logger.debug("Codec", "Detroy stop end");
			try {
				codec.release();
				codec = null;
				Logger.debug("Codec", "release end");
			}catch(IllegalStateException e) { e.printStackTrace(); }
		}
		
		Logger.debug("Codec", "Detroy end");
		
		bufferInfo = null;
		decoderState = null;
		bufferState = null;
		
		// With cleanSur false the stored surface is kept for reuse.
		if(cleanSur) {
			surface = null;
		}
		
		return 0;
	}
	
	private void resetFrameState() {
		running = false;
	
		seekCount = 0;
		flushCount = 0;
		inputIndex = 0;
		outputIndex = 0;
	}
	
	/**
	 * Resets the frame counters and indexes first, then drops the state objects and buffer arrays.
	 */
	private void resetAll() {
		resetFrameState();
		
		bufferState = null;
		decoderState = null;
		
		inputBuffers = null;
		outputBuffers = null;
	}

	class BufferState {
		
	}
	class DecoderState {
		
	}
}
