/*
 * Wraps a native media engine whose load, playback, capture, audio-adjust and seek calls are
 * native methods. The Java side sends the codec style to SetInit as JSON and checks stream info
 * after GetVidInfo. RegListener registers the play listener, records the media style and, when
 * asked, creates and prepares a hardware decoder. setDisplay and setSurface forward a surface to
 * that decoder only for media style 0. mItemIdx must be set before RegListener, because the
 * decoder factory reads it there.
 */
package com.ralrito.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.PlayListener;

import java.nio.ByteBuffer;

import unnamed.HardwareDecoder;
import unnamed.HardwareDecoderFactory;
import unnamed.Logger;

public class EngineCon {

	//--------------------------------------------------------------------
	// 声明区
	public static final int video_type = 1;
	public static final int audio_type = 2;
	
	private final static String TAG = "EngineCon";
	/**
	 * Handed to HardwareDecoderFactory.create in RegListener, so it only takes effect if set
	 * before that call.
	 */
	public int mItemIdx = 0;

	/**
	 * Set by RegListener; any non-zero value makes setDisplay and setSurface no-ops returning 0.
	 */
	private int m_nMediaStyle = 0;

	/**
	 * JSonInit and JSonStop wrap a single key/value pair into a JSON object.
	 */
	private final static String JSonInit = "{";
	private final static String JSonStop = "}";

	/**
	 * Stays null unless RegListener ran with use_hw 1 and the factory returned a decoder.
	 */
	private HardwareDecoder          m_hw  = null;

	//--------------------------------------------------------------------
	// 本地方法区
	public native int  LoadPre( String uri, String o );
	public native int  LoadUrl( String uri, String o ) ;
	public native int  ScreenShot( String cachePath ) ;
	public native int  RecVideo( String cachePath );
	public native int  ThumbNum( ) ;
	public native int  ioproc( int nCmd );
	public native int  Stop() ;
	public native int  Play( );
	public native int  Pause();
	public native boolean  IsPlaying();
	public native int  setLogo(ByteBuffer data, int width, int height, int x, int y);
	public native int  updateParam(String json);

	public native  int  SetInit( String s);
	public native int  SetPlayListener( PlayListener obj );
	public native int  SetDone();
	public native int  SetSurface( Surface surface, int w, int h, int formatflag );
	public native int  GetVidInfo();
	public native int  height();
	public native int  width();
	public native void  DetachSurface();
	public native String GetAVInfo();
	public native boolean IsStream( int audiIndex );
	public native int GetSoundIdx(  ) ;
	
	public native int firstCap( int que_sz_50ms, long flag ) ;
	public native int capH264( ByteBuffer a, int length, long ptstamp, long flag, int que_sz_50ms ) ;
	public native int capRGB( ByteBuffer a, int wei, int hei, long ptstamp, int nFmrtMode );
	public native int capYUV( byte[] a, int wei, int hei, int offset, long ptstamp );
	
	public native int capAAC( ByteBuffer a, int length, int byte_pre_ms, long timestamp, int que_sz_200ms ) ;
	
	// 开始卡拉ok
    public native int beginKTV( String a, int length, long nout_que_size) ;
    public native int endKTV() ;
	public native int capEOF() ;

	// 解码后参数调整
	public native int audSetFlag( int setcase );
	public native int audSetScale(  float fPts, float fSpd ) ;
	public native int audSetTone( float fval ) ;
	public native long audGetCurrent() ;
	public native long audGetDur() ;
	
	public native void  SeekTo( int timestamp );
	public native void  SeekToEx( int timestamp, int seekid );
	public native int getpos();
	public native int getdur();
	public native long QueryVidPts();
	//--------------------------------------------------------------------
	// 内部方法区
	public boolean InternalplayInit( int p_nMediaStyle ) {
		String strJsonPro = "";
		try {
			String strJsonCodec = "\"CODECTYPE\":\"" + p_nMediaStyle + "\"";
			// For p_nMediaStyle 2 this yields {"CODECTYPE":"2"}.
			strJsonPro = strJsonPro + JSonInit + strJsonCodec + JSonStop;
		} catch (Exception e) {
		}

		// SetInit signals success with 0; any other value makes this return false.
		if ( 0 != SetInit(strJsonPro) ) {
			return false;
		}

		return true;
	}

	/**
	 * Fails only when GetVidInfo is non-zero; a missing video or audio stream is just logged and
	 * still returns true.
	 */
	public boolean GetMediaInfo( ) {
		if (GetVidInfo() != 0) {
			return false;
		}

		if (!IsStream(video_type)) {
			Logger.warn(TAG, "no Video");
		}

		if (!IsStream(audio_type)) {
			Logger.warn(TAG, "no Audio" );
		}

		return true;
	}

	//--------------------------------------------------------------------
	// 外部方法区
	public int setDisplay(SurfaceHolder holder) {
		
		// Returns 0 without touching any surface when the style is non-zero or no decoder exists.
		if( m_nMediaStyle != 0 || m_hw == null )
			return 0;

		// A null holder forwards a null surface to the decoder.
		Surface surface = null;
		if (null != holder) {
			surface = holder.getSurface();
		}
		return m_hw.setSurface( surface );
	}

	public int setSurface(Surface sur) {
			
		if( m_nMediaStyle != 0 || m_hw == null )
			return 0;

		return m_hw.setSurface( sur );
	}

	public int RegListener(  PlayListener rob, int idx, int use_hw ) {
		// The style is stored before any check, so it changes even when listener registration
		// fails.
		m_nMediaStyle = idx;

		int ret = SetPlayListener(rob);
		if ( 0 != ret) {
			Logger.warn(TAG, "RegPlayerListener fail");
			return ret;
		}
		// Any value other than 1 skips hardware decoding and reports success.
		if ( use_hw != 1 ) {
			return 0; 
		}
		
		m_hw = HardwareDecoderFactory.create(idx, mItemIdx);
		if( m_hw == null ) {
			return -1;
		}

		// A negative prepare result is returned, but m_hw stays set, so later surfaces are still
		// forwarded to it.
		ret = m_hw.prepare();
		if ( ret < 0 ) {
			return ret;
		}
		
		// A non-zero result is only logged and then returned to the caller.
		ret = m_hw.registerListener();
		if ( 0 != ret ) {
			Logger.warn(TAG, "hw set listener fail");
		}
		return ret;
	}
	public int get_item_idx( ) {
		return mItemIdx;
	}
}
