/*
 * Drives hardware video decoding with Android MediaCodec for a native player. Each compressed
 * frame arrives in onVideoStreamDataV2 and goes to decodeVideoFrame, which feeds it to the codec
 * and pulls back at most one decoded buffer. For that buffer it asks the native player for a
 * reordered timestamp and a sync delay, then either lets the codec render to a Surface or copies
 * YUV planes into the view through drawFrame. Failures in the decode path set decodeFailed and
 * post a message to a private HandlerThread, which performs the stop off the decoding thread.
 * playerState, decodeFailed, viewChangePending and three one-element lock arrays are shared by the
 * decode thread, the control thread and that handler; stop waits on renderLock until any decode in
 * progress ends. Auxiliary decoders can be created under integer ids, fed through
 * tryDecodeByExternalID and swapped in as the main codec by updateDecoder.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;
import com.tencent.qqlive.mediaplayer.utils.AppInfo;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.FileOutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaCodecDWDecMediaPlayer extends BasePlayer {
    /**
     * Codec type of the main decoder as last chosen by createVideoDecoder; 1 selects the AVC
     * branches with SPS/PPS handling, 3 the HEVC ones.
     */
    private int codecType;


    private final int INTERNAL_MSG_BASE = 0x1234;
    /**
     * Handler message codes taken as offsets from one base so they stay distinct;
     * INTERNAL_MSG_EXC_CAUGHT carries the event code to report in arg1 and a detail code in arg2.
     */
    private final int INTERNAL_MSG_EXC_CAUGHT = INTERNAL_MSG_BASE;

    private final int INTERNAL_MSG_RELEASE_VIDEO = INTERNAL_MSG_BASE + 1;
    private final int INTERNAL_MSG_RELEASE_AUDIO = INTERNAL_MSG_BASE + 2;
    /**
     * Handler bound to handlerThread's looper; the decode path posts INTERNAL_MSG_EXC_CAUGHT here
     * so the resulting stop runs off the decoding thread.
     */
    private Handler handler = null;

    /**
     * Main decoder instance, replaced by createVideoDecoder and updateDecoder, and set to null by
     * releaseVideoDecoder or when the view goes away.
     */
    private MediaCodec codec = null;
    private MediaCodecState codecState = MediaCodecState.Released;

    /**
     * Codec lifecycle as tracked here: Configured after configure, Flushed after start or flush,
     * ReadyToWork once a data buffer is dequeued, Running once output is seen, EndOfStream when
     * the last input is queued while Running, Uninitialized after stop, Released after release,
     * Error on a failure or a handler error message.
     */
    public enum MediaCodecState {
        Uninitialized,
        Configured,
        Flushed,
        ReadyToWork,
        Running,
        EndOfStream,
        Error,
        Released,
    }


    /**
     * Input buffer array of the main codec, indexed by the values dequeueInputBuffer returns.
     */
    private ByteBuffer[] inputBuffers = null;
    /**
     * Output buffer array, fetched only when frames are copied to the view (useSurfaceOutput
     * true); it is refreshed on INFO_OUTPUT_BUFFERS_CHANGED and on format changes.
     */
    private ByteBuffer[] outputBuffers = null;
    private final String TAG = "HA_MediaCodec_Video";

    /**
     * Stays true until the first input buffer is taken for data; while it is true a resync flag
     * (0x10) does not flush the codec.
     */
    private Boolean awaitingFirstFrame = true;
    /**
     * Set on every codec creation; while set, frames without the 0x200 flag are turned away with
     * 12, and the first frame that carries it clears the flag.
     */
    private Boolean awaitingIdr = true;
    /**
     * Every input pts is added here and polled once per output buffer; the caller treats a -1
     * result by rendering the buffer directly without consulting the native player.
     */
    private PtsQueue ptsQueue = new PtsQueue();

    private Surface surface = null;
    /**
     * Shared by every instance: raised (capped at 3) for input or output timeout failures and
     * lowered (floored at 0) on playback completion; at 3, initDecoder refuses hardware decoding.
     */
    public static int errorCount = 0;
    /**
     * Set on any decode failure; while true decodeVideoFrame returns -5 without touching the
     * codec, and only the stop paths clear it.
     */
    private Boolean decodeFailed = false;
    /**
     * Set by updateVideoView in surface mode; decodeVideoFrame then either destroys the codec (no
     * surface) or rebuilds it at the next frame flagged 0x200.
     */
    private Boolean viewChangePending = false;

    /**
     * Quit by resetState, release and handleMessageStop; once it is null, release takes its
     * synchronous branch.
     */
    private HandlerThread handlerThread = null;

    /**
     * Color format requested in buffer mode and updated from INFO_OUTPUT_FORMAT_CHANGED; 19 is
     * also chooseBestColorFormat's fallback.
     */
    private int colorFormat = 19;

    /**
     * When true the codec is configured with no surface and decoded frames are copied out of
     * output buffers into the view by drawFrame; when false the codec gets the surface and renders
     * itself.
     */
    private boolean useSurfaceOutput = true;

    /**
     * Current dequeue timeouts in microseconds; each grows from 10 ms to 200 ms once its counter
     * passes half of its threshold, and the value is kept across calls.
     */
    private long inputTimeoutUs = 10000L;
    private long outputTimeoutUs = 10000L;
    /**
     * Consecutive timeout counts, reset when a buffer is obtained, on codec recreation and on
     * resync or new-slice frames.
     */
    private int inputTimeoutCount = 0;
    private int outputTimeoutCount = 0;
    private FileOutputStream dumpStream = null;

    /**
     * Overrides set through setParam keys 9, 15 and 16; -1 means createVideoDecoder reads the same
     * key from the native player instead.
     */
    private int codecTypeOverride = -1;
    private int widthOverride = -1;
    private int heightOverride = -1;

    /**
     * AVC SPS and PPS given through setParam keys 34 and 35; when present they take priority over
     * the native user data.
     */
    private ByteBuffer avcSps = null;
    private ByteBuffer avcPps = null;
    private ByteBuffer hevcVps = null;
    /**
     * SPS/PPS read from native user data in createVideoDecoder; with is_use_codec_config on,
     * decodeVideoFrame sends them in-band as a codec config buffer.
     */
    private ByteBuffer spsBuffer = null;
    private ByteBuffer ppsBuffer = null;
    /**
     * Set when an AVC SPS or PPS was found; both are needed before the split option strips bytes
     * ahead of the IDR slice.
     */
    private boolean hasSps = false;
    private boolean hasPps = false;
    /**
     * Set once the in-band config buffer has gone to the current codec; createVideoDecoder resets
     * it.
     */
    private boolean configSent = false;


    /**
     * incrementAndGet starts at 1, so -1, the failure return, never names a valid decoder.
     */
    private AtomicInteger decoderIdCounter = new AtomicInteger(0);
    /**
     * Per-id state of auxiliary decoders, filled together on creation and either dropped together
     * by releaseDecoder or moved into the main fields by updateDecoder; only decoderMap changes
     * under a lock in those paths.
     */
    private HashMap<Integer, MediaCodec> decoderMap = new HashMap<Integer, MediaCodec>();
    private HashMap<Integer, LinkedList<Integer>> inputQueueMap = new HashMap<Integer, LinkedList<Integer>>();
    /**
     * Scratch references to the current aux id's entries, reassigned on each tryDecodeByExternalID
     * call.
     */
    private LinkedList<Integer> inputQueueTmp = null;
    private HashMap<Integer, LinkedHashMap<Integer, MediaCodec.BufferInfo>> outputInfoMap = new HashMap<Integer, LinkedHashMap<Integer, MediaCodec.BufferInfo>>();
    private LinkedHashMap<Integer, MediaCodec.BufferInfo> outputInfoTmp = null;
    private HashMap<Integer, ByteBuffer[]> inputBufferMap = new HashMap<Integer, ByteBuffer[]>();
    private ByteBuffer[] activeInputBuffers = null;
    private HashMap<Integer, PtsQueue> ptsQueueMap = new HashMap<Integer, PtsQueue>();
    private PtsQueue activePtsQueue = null;
    /**
     * Output timeout and its counter are shared by all aux decoders rather than kept per id.
     */
    private long auxOutputTimeoutUs = 10000L;
    private int auxOutputTimeoutCount = 0;

    /**
     * Render-stall detection in buffer mode: time of the previous output, count of consecutive
     * slow outputs, and the frame duration read once from native key 42.
     */
    private long lastRenderMillis = 0;
    private int slowFrameCount = 0;
    private int frameDurationMs = 0;
    /**
     * One-element arrays used both as monitors and as flags: surfaceLock[0] marks a view swap in
     * progress, renderLock[0] a decode in progress; stopLock only serializes the stop paths.
     */
    private boolean[] surfaceLock = {false};
    private boolean[] renderLock = {false};
    private boolean[] stopLock = {false};

    /**
     * Dequeued input indices not yet filled and decoded outputs not yet released, in arrival
     * order; updateDecoder swaps in the aux decoder's own collections.
     */
    private LinkedList<Integer> pendingInputs;
    private LinkedHashMap<Integer, MediaCodec.BufferInfo> pendingOutputs;

    /**
     * The handler thread is started before the handler is built on its looper, so error messages
     * can be handled as soon as the object exists.
     */
    public MediaCodecDWDecMediaPlayer(Context context, int id, IVideoViewBase view, final PlayerHost.PlayerListener player_listener, int license, int sub_id, boolean useSurfaceOutput){

        super(context, id, player_listener, license, sub_id);
        handlerThread = new HandlerThread("TxVMediaCodecIntern");
        handlerThread.start();
        this.useSurfaceOutput = useSurfaceOutput;
        this.videoView = view;
        handler = new MessageHandler(handlerThread.getLooper());

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "OpenPlayerByURL sdcardPath:" + Environment.getExternalStorageDirectory().toString());
        pendingInputs = new LinkedList<Integer>();
        pendingOutputs = new LinkedHashMap<Integer, MediaCodec.BufferInfo>();
    }

    /**
     * Builds and starts an auxiliary decoder for codec type 1 sized w by h, with sps and pps as
     * csd-0 and csd-1, registers it with fresh queues under a new id and returns that id, or -1 if
     * any step throws. It uses the same surface mode as the main decoder.
     */
    @Override
    public int createAVCDecoder(int w, int h, byte[] sps, byte[] pps){
        int decoderId = -1;
        try{

            String CODEC = null;

            // An empty mime from getCodecMimeType is refused; CodecChecker then has to confirm a
            // decoder exists for this size.
            CODEC = this.getCodecMimeType(codecConfig, 1);

            if (TextUtils.isEmpty(CODEC))
                throw new Exception("[aux_codec]Shielded codec: H.264/AVC!!");
            if (!CodecChecker.isSupported(CODEC, true, w, h))
                throw new Exception("[aux_codec]This device has no codec=" + CODEC);

            MediaCodec auxDecoder = MediaCodec.createDecoderByType(CODEC);

            // width rounded up to a multiple of 16
            int mWidth = (((w -1)/16 + 1) * 16);
            // Example: w = 1080 gives (1079/16 + 1) * 16 = 1088, while w = 1920 stays 1920; the
            // height is not rounded.
            int mHeight = h;
            MediaFormat vformat = MediaFormat.createVideoFormat(CODEC, mWidth, mHeight);

            // ByteBuffer.wrap shares the caller's array rather than copying it.
            if(sps != null){
                ByteBuffer csd0 = ByteBuffer.wrap(sps);
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]set SPS=" + csd0);
                vformat.setByteBuffer("csd-0", csd0);
            }

            if(pps != null){
                ByteBuffer csd1 = ByteBuffer.wrap(pps);
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]set PPS=" + csd1);
                vformat.setByteBuffer("csd-1", csd1);
            }

            // set the maximum input buffer size
            String val = Build.MODEL;
            // One hard-coded device model always gets KEY_MAX_INPUT_SIZE; other devices get it
            // only when the config flag is on.
            Boolean ext_condi = false;
            if ((!TextUtils.isEmpty(val)) && val.equals("vivo X5L")) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]WhiteList for KEY_MAX_INPUT_SIZE!! val=" + val);
                ext_condi = true;
            }
            Boolean _ttt = MediaPlayerConfig.PlayerConfig.mediacodec_set_input_buffer_size;
            // The limit uses the main stream's videoWidth * videoHeight, not the aux size;
            // 1920x1080 gives 2073600 bytes.
            if (_ttt || ext_condi) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Set max input buffer size:" + mWidth * mHeight);
                vformat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoWidth * videoHeight);
            }

            // getDuration is scaled by 1000 for KEY_DURATION, which MediaFormat reads as
            // microseconds.
            long duration = getDuration() * 1000L;
            vformat.setLong(MediaFormat.KEY_DURATION, duration);

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]VideoMediaFormat=" + vformat);
            // A surface is passed only when useSurfaceOutput is false, as for the main decoder.
            auxDecoder.configure(vformat, useSurfaceOutput ? null : surface, null, 0);

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Configure done. start...");
            auxDecoder.start();

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Start done. getInputBuffers...");
            // This also overwrites activeInputBuffers, the field shared by all aux calls.
            activeInputBuffers = auxDecoder.getInputBuffers();

            // The id is only claimed after the codec has started, so a failed creation consumes no
            // id.
            decoderId = decoderIdCounter.incrementAndGet();
            synchronized (decoderMap){
                if (decoderMap.containsKey(decoderId)) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "[aux_codec]W.T.F!! Key=" + decoderId + " has existed!!");
                    decoderMap.remove(decoderId);
                }
                decoderMap.put(decoderId, auxDecoder);
            }

            // The remaining per-id maps are filled outside the decoderMap lock.
            inputBufferMap.put(decoderId, activeInputBuffers);
            inputQueueMap.put(decoderId, new LinkedList<Integer>());
            outputInfoMap.put(decoderId, new LinkedHashMap<Integer, MediaCodec.BufferInfo>());
            ptsQueueMap.put(decoderId, new PtsQueue());

        }catch (Throwable e){
            decoderId = -1;
            Logger.printException(TAG, e);
        }
        return decoderId;
    }

    /**
     * Same as createAVCDecoder for codec type 3, with vps, sps and pps placed as csd-0, csd-1 and
     * csd-2.
     */
    @Override
    public int createHEVCDecoder(int w, int h, byte[] vps, byte[] sps, byte[] pps){
        int decoderId = -1;
        try{
            String CODEC = null;

            CODEC = this.getCodecMimeType(codecConfig, 3);


            if (TextUtils.isEmpty(CODEC))
                throw new Exception("[aux_codec]Shielded codec: H.265/HEVC!!");
            if (!CodecChecker.isSupported(CODEC, true, w, h))
                throw new Exception("[aux_codec]This device has no codec=" + CODEC);

            MediaCodec auxDecoder = MediaCodec.createDecoderByType(CODEC);

            // width rounded up to a multiple of 16
            int mWidth = (((w -1)/16 + 1) * 16);
            int mHeight = h;
            MediaFormat vformat = MediaFormat.createVideoFormat(CODEC, mWidth, mHeight);

            if(vps != null){
                ByteBuffer csd0 = ByteBuffer.wrap(vps);
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]set HEVC_VPS=" + csd0);
                vformat.setByteBuffer("csd-0", csd0);
            }

            if(sps != null){
                ByteBuffer csd1 = ByteBuffer.wrap(sps);
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]set HEVC_SPS=" + csd1);
                vformat.setByteBuffer("csd-1", csd1);
            }

            if(pps != null){
                ByteBuffer csd2 = ByteBuffer.wrap(pps);
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]set HEVCPPS=" + csd2);
                vformat.setByteBuffer("csd-2", csd2);
            }

            // set the maximum input buffer size
            String val = Build.MODEL;
            Boolean ext_condi = false;
            if ((!TextUtils.isEmpty(val)) && val.equals("vivo X5L")) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]WhiteList for KEY_MAX_INPUT_SIZE!! val=" + val);
                ext_condi = true;
            }
            Boolean _ttt = MediaPlayerConfig.PlayerConfig.mediacodec_set_input_buffer_size;
            if (_ttt || ext_condi) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Set max input buffer size:" + mWidth * mHeight);
                vformat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoWidth * videoHeight);
            }

            long duration = getDuration() * 1000L;
            vformat.setLong(MediaFormat.KEY_DURATION, duration);

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]VideoMediaFormat=" + vformat);
            auxDecoder.configure(vformat, useSurfaceOutput ? null : surface, null, 0);

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Configure done. start...");
            auxDecoder.start();

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Start done. getInputBuffers...");

            decoderId = decoderIdCounter.incrementAndGet();
            synchronized (decoderMap){
                if(decoderMap.containsKey(decoderId)){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "[aux_codec]W.T.F!! Key=" + decoderId + " has existed!!");
                    decoderMap.remove(decoderId);
                }
                decoderMap.put(decoderId, auxDecoder);
            }

            // Unlike the AVC path, activeInputBuffers is left untouched here.
            inputBufferMap.put(decoderId, auxDecoder.getInputBuffers());
            inputQueueMap.put(decoderId, new LinkedList<Integer>());
            outputInfoMap.put(decoderId, new LinkedHashMap<Integer, MediaCodec.BufferInfo>());
            ptsQueueMap.put(decoderId, new PtsQueue());

        }catch (Throwable e){
            decoderId = -1;
            Logger.printException(TAG, e);
        }
        return decoderId;
    }

    /**
     * Releases an aux decoder and drops its per-id entries; an unknown id is logged as an
     * exception and nothing changes. An id already taken by updateDecoder counts as unknown here.
     */
    @Override
    public void releaseDecoder(int id){
        try{

            MediaCodec codec = null;
            synchronized (decoderMap){
                if(decoderMap.containsKey(id)){
                    codec  = decoderMap.remove(id);
                    if(codec != null)
                        codec.release();
                }else{
                    throw new Exception("[aux_codec]Cannot find the decoder=" + id);
                }
            }

            // Collections are cleared as they are removed, so a reference still held in the
            // scratch fields sees them empty.
            if(inputBufferMap.containsKey(id))
                inputBufferMap.remove(id);
            if(inputQueueMap.containsKey(id))
                inputQueueMap.remove(id).clear();
            if(outputInfoMap.containsKey(id))
                outputInfoMap.remove(id).clear();
            if(ptsQueueMap.containsKey(id))
                ptsQueueMap.remove(id).clear();


        }catch (Throwable e){
            Logger.printException(TAG, e);
        }
    }


    /**
     * Replaces the main codec with an aux decoder: the current codec is stopped and released and
     * its pts queue and pending lists dropped, then the aux codec, pts queue, queues and input
     * buffers move into the main fields and the id leaves every map. codecState, awaitingIdr and
     * configSent keep their values. An unknown id leaves the main codec untouched.
     */
    @Override
    public void updateDecoder(int id){
        try{
            synchronized (decoderMap){

                if(decoderMap.containsKey(id)){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Release the current decoder first...");
                    if (codec != null) {
                        codec.stop();
                        codec.release();
                        codec = null;
                    }

                    if(ptsQueue != null){
                        ptsQueue.clear();
                        ptsQueue = null;
                    }

                    if(pendingInputs != null){
                        pendingInputs.clear();
                        pendingInputs = null;
                    }

                    if(pendingOutputs != null){
                        pendingOutputs.clear();
                        pendingOutputs = null;
                    }

                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]Replace current decoder with the auxiliary one!!");
                    codec = decoderMap.remove(id);
                    ptsQueue = ptsQueueMap.remove(id);
                    pendingInputs = inputQueueMap.remove(id);
                    pendingOutputs = outputInfoMap.remove(id);
                    inputBuffers = inputBufferMap.remove(id);
                    // Output buffers are only needed when frames are copied out, so surface mode
                    // does not fetch them.
                    if(useSurfaceOutput)
                        outputBuffers = codec.getOutputBuffers();

                }else
                    throw new Exception("[aux_codec]Cannot find the decoder=" + id);
            }

        }catch (Throwable e){
            Logger.printException(TAG, e);
        }
    }

    /**
     * Feeds one compressed frame to an aux decoder and returns the pts-queue value for its oldest
     * decoded output, releasing that output without rendering. Returns -6 in a non-playing state,
     * -25 on any failure, and -1 when no output is ready yet; undrained outputs stay in the id's
     * map for later calls.
     */
    @Override
    public long tryDecodeByExternalID(int id, byte[] videoCaptureStream, int videoCaptureSize, long ts, int type, long cts) {

        // Same state gate as onVideoStreamDataV2: nothing is decoded before playback starts or
        // after a stop.
        if(playerState == PlayerState.IDLE || playerState == PlayerState.INITIALIZED || playerState == PlayerState.STOPPED) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "[aux_codec]Skip decoding for incorrect player state=" + playerState);
            return -6;
        }

        try{

            MediaCodec auxDecoder = null;
            int dequeueInputBufferIndex;

            synchronized (decoderMap){
                if(decoderMap.containsKey(id)){
                    auxDecoder = decoderMap.get(id);
                    if(auxDecoder == null)
                        throw new Exception("[aux_codec]Empty decoder for id=" + id);
                }else
                    throw new Exception("[aux_codec]Cannot find the decoder=" + id);
            }

            synchronized (inputQueueMap){
                if (inputQueueMap.containsKey(id)) {
                    inputQueueTmp = inputQueueMap.get(id);
                    if (inputQueueTmp == null)
                        throw new Exception("[aux_codec]Empty InputBuffer for id=" + id);
                }else
                    throw new Exception("[aux_codec]Cannot find the ID=" + id);
            }

            synchronized (outputInfoMap){
                if (outputInfoMap.containsKey(id)) {
                    outputInfoTmp = outputInfoMap.get(id);
                    if (outputInfoTmp == null)
                        throw new Exception("[aux_codec]Empty OutputBuffer for id=" + id);
                }else
                    throw new Exception("[aux_codec]Cannot find the ID=" + id);
            }

            synchronized (ptsQueueMap){
                if (ptsQueueMap.containsKey(id)) {
                    activePtsQueue = ptsQueueMap.get(id);
                    if (activePtsQueue == null)
                        throw new Exception("[aux_codec]Empty PtsQueue for id=" + id);
                }else
                    throw new Exception("[aux_codec]Cannot find the ID=" + id);
            }

            int auxInputTimeoutCount = 0;
            long auxInputTimeoutUs = 10000L;

            // Misses escalate a local timeout against inputTimeoutThreshold; with a threshold of
            // 10, misses 1–5 wait 10 ms, 6–9 wait 200 ms, and the tenth throws. The loop also ends
            // if the player stops, leaving the queue empty.
            do {
                dequeueInputBufferIndex = auxDecoder.dequeueInputBuffer(auxInputTimeoutUs);
                if(dequeueInputBufferIndex < 0){
                    auxInputTimeoutCount ++;
                    if(auxInputTimeoutCount <= (inputTimeoutThreshold / 2))
                        auxInputTimeoutUs = 10000L;
                    else{
                        if(auxInputTimeoutCount < inputTimeoutThreshold){
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[aux_codec]To increase input buffer timeout...");
                            auxInputTimeoutUs = 200000L;
                        }else
                            throw new Exception("[aux_codec]Too many input buffer timeout!! val=" + auxInputTimeoutCount);
                    }
                }else
                    inputQueueTmp.add(dequeueInputBufferIndex);

            } while (playerState != PlayerState.STOPPED && playerState != PlayerState.IDLE && inputQueueTmp.isEmpty());

            // Reached when a stop or idle state ended the loop before any buffer was obtained.
            if (inputQueueTmp.isEmpty())
                throw new Exception("[aux_codec]Cannot dequeue available input buffer!!");

            // Input bytes are written through the buffer array stored for this id.
            dequeueInputBufferIndex = inputQueueTmp.peekFirst().intValue();

            // Writing more bytes than the buffer holds throws BufferOverflowException, which the
            // catch below turns into -25.
            ByteBuffer auxInputBuffer = inputBufferMap.get(id)[dequeueInputBufferIndex];
            auxInputBuffer.clear();
            auxInputBuffer.put(videoCaptureStream, 0, videoCaptureSize);
            auxInputBuffer.position(0);

            // The pts is queued before the input, so every decoded buffer has an entry to poll.
            activePtsQueue.add(ts);
            auxDecoder.queueInputBuffer(dequeueInputBufferIndex, 0, videoCaptureSize, ts, 0);
            inputQueueTmp.removeFirst();


            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // pick up decoder output buffer
            int bufferIndex = auxDecoder.dequeueOutputBuffer(info, auxOutputTimeoutUs);

            // Only one output dequeue per call; output timeouts are logged and raise
            // auxOutputTimeoutUs but never fail the call.
            if(bufferIndex >= 0){
                outputInfoTmp.put(bufferIndex, info);
                auxOutputTimeoutCount = 0;
            }else if(MediaCodec.INFO_TRY_AGAIN_LATER == bufferIndex){
                auxOutputTimeoutCount ++;
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][aux_codec]msg=MediaCodec.INFO_TRY_AGAIN_LATER... count="+auxOutputTimeoutCount);
                if(auxOutputTimeoutCount <= (outputTimeoutThreshold / 2))
                    auxOutputTimeoutUs = 10000L;
                else{
                    if(auxOutputTimeoutCount < outputTimeoutThreshold){
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "[video][aux_codec]To increase output buffer timeout");
                        auxOutputTimeoutUs = 200000L;
                    }else
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "[video][aux_codec]Still output buffer timeout!! val=" + auxOutputTimeoutCount);
                }
            }else if(MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == bufferIndex){
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][aux_codec]msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
            }else if(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == bufferIndex){
                MediaFormat newFormat = auxDecoder.getOutputFormat();
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][aux_codec]msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:" + newFormat);

            }else
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][aux_codec]unknown msg=" + bufferIndex);

            // Only the oldest pending output is consumed per call.
            Iterator<Map.Entry<Integer, MediaCodec.BufferInfo>> iter = outputInfoTmp.entrySet().iterator();
            if(iter.hasNext()){
                Map.Entry<Integer, MediaCodec.BufferInfo> entry = iter.next();
                int outputBufferIndex = entry.getKey().intValue();
                MediaCodec.BufferInfo OutputBufferInfo = entry.getValue();
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 60, TAG, "[video][aux_codec]bufferIndex:" + outputBufferIndex + ", timestamp:" + OutputBufferInfo.presentationTimeUs + ", size:" + OutputBufferInfo.size + ", flag:" + OutputBufferInfo.flags);


                long pts = OutputBufferInfo.presentationTimeUs;
                long rts = activePtsQueue.poll(pts);
                // Released with render false, so aux output is never shown; only its timestamp is
                // returned.
                auxDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputInfoTmp.remove(outputBufferIndex);
                return rts;
            }

        }catch (Throwable e){
            Logger.printException(TAG, e);
            return -25;
        }
        return -1;
    }

    /**
     * Checks preconditions, picks the display view and surface, creates the main codec and sets
     * the native decoder mode for that surface. Returns 4 on success; otherwise -7 (no view or
     * invalid surface), -8 (fewer than 320x240 pixels), -9 (three counted failures), -3 (view
     * error), -2 (no MediaCodec class), -5 (codec creation), -1 (native refusal) or the base
     * class's own code.
     */
    @Override
    public int initDecoder() {
        if(videoView == null){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder view is null ");
            return -7;
        }

        // Example: 480x320 = 153600 passes, 320x200 = 64000 is refused.
        if(videoWidth * videoHeight < 76800/*320*240*/){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Not HD movie!! no need use HA :) w="+videoWidth+", h="+videoHeight);
            return -8;
        }

        if(errorCount >= 3){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Too many buffer errors!! No more HW try...");
            return -9;
        }

        int viewWidth;
        int viewHeight;
        try{
            // Display view 3 is chosen when frames are copied out, 2 when the codec renders to the
            // surface.
            if(useSurfaceOutput)
                videoView.chooseDisplayView(3);
            else
                videoView.chooseDisplayView(2);

            viewWidth = videoView.getViewWidth();
            viewHeight = videoView.getViewHeight();
            // A SurfaceHolder yields its Surface, a SurfaceTexture is wrapped in a new Surface and
            // a Surface is used as is; any other object leaves surface as it was.
            Object renderObject = videoView.getRenderObject();
            if (renderObject != null && renderObject instanceof SurfaceHolder) {
                surface = ((SurfaceHolder) renderObject).getSurface();
            } else if (renderObject != null && renderObject instanceof SurfaceTexture ) {
                surface = new Surface((SurfaceTexture)renderObject);
            } else if (renderObject != null && renderObject instanceof Surface){
                surface = (Surface)renderObject;
            }
        }catch(Exception e){
            Logger.printException("MediaPlayerMgr", e);
            return -3;
        }

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder width: " + videoWidth + ", " +  "height: " + videoHeight
                + ", viewWidth: " + viewWidth + ", viewHeight: " + viewHeight + ", mVideoSurface is null:" + (surface == null));
        // An invalid surface is refused in both modes, even though buffer mode never hands it to
        // the codec.
        if(surface==null || surface.isValid() == false){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "mVideoSurface is invalid");
            return -7;
        }

        try{
            Class.forName("android.media.MediaCodec");
        }catch (ClassNotFoundException cnfe){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "android.media.MediaCodec NOT FOUND!!");
            return -2;
        }catch(Exception e){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "unknown exception for Class_forName()!!");
            return -1;
        }

        // On failure createVideoDecoder has already called release().
        if (!createVideoDecoder()) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "Failed to create video decoder!!");
            return -5;
        }

        int[] params = {2, -1, 0, 0};

        if (-1 == nativePlayer.setDecoderMode(playerId,
                surface, params, viewWidth, viewHeight, viewWidth, viewHeight, 0, AppInfo.getPlatformFlags())) {
            return -1;
        }

        // Zero sizes skip setFixedSize and leave the view's size alone.
        if (videoWidth != 0 && videoHeight != 0)
            videoView.setFixedSize(videoWidth, videoHeight);

        // The base class is initialized only after the codec and the native decoder mode are in
        // place.
        int lret = super.initDecoder();
        if (lret >= 0) {
            return 4;
        }

        return lret;
    }

    /**
     * In buffer mode the view is swapped under surfaceLock, which decodeVideoFrame holds in that
     * mode, so the swap waits for the frame in progress. In surface mode surfaceLock[0] is raised,
     * the new surface is taken under this object's monitor (also held by decodeVideoFrame),
     * viewChangePending tells the next decode to rebuild or drop the codec, and finally the flag
     * is cleared and one waiter woken.
     */
    @Override
    public void updateVideoView(IVideoViewBase dispView) {
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "updateVideoView, dispView is null: " + (dispView == null));

        if(useSurfaceOutput){
            synchronized (surfaceLock){
                videoView = dispView;
            }
        }else{
            // Raised before taking the monitor so a frame sleeping in sleepForAVSync ends its wait
            // and gives the monitor up sooner.
            surfaceLock[0] = true;

            try {

                synchronized(this){
                    videoView = dispView;
                    if (videoView != null) {

                        if(useSurfaceOutput)
                            videoView.chooseDisplayView(3);
                        else
                            videoView.chooseDisplayView(2);

                        Object renderObject = videoView.getRenderObject();
                        if (renderObject != null && renderObject instanceof SurfaceHolder) {
                            surface = ((SurfaceHolder) renderObject).getSurface();
                        } else if (renderObject != null && renderObject instanceof SurfaceTexture ) {
                            surface = new Surface((SurfaceTexture)renderObject);
                        } else if (renderObject != null && renderObject instanceof Surface){
                            surface = (Surface)renderObject;
                        }

                        // The codec is not touched here; decodeVideoFrame recreates it at the next
                        // frame flagged 0x200.
                        viewChangePending = true;

                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "About to change display view!! surface is null:" +(surface == null) );

                        if (videoWidth != 0 && videoHeight != 0)
                            videoView.setFixedSize(videoWidth, videoHeight);

                        // An invalid surface is only logged here; the next 0x200 frame still tries
                        // to build a codec on it.
                        if(surface != null && surface.isValid() == false){
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "mVideoSurface is invalid");
                        }
                    } else {
                        // With no view the surface is cleared, so the next frame stops and
                        // releases the codec and later frames only advance the clock through
                        // renderPendingFrame.
                        surface = null;
                        viewChangePending = true;

                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "updateVideoView, set view to null");
                    }
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }

            // Cleared even if the swap threw; notify wakes one thread waiting in
            // onVideoStreamDataV2.
            synchronized(surfaceLock){
                surfaceLock[0] = false;
                surfaceLock.notify();
            }
        }

    }

    /**
     * Returns the first format in the codec's own list for mime that also appears in the
     * preference list, or 19 if none does; the codec's order decides, not the preference list's.
     * Example: a codec listing 2141391876 before 21 yields 2141391876. codec must already exist.
     */
    private int chooseBestColorFormat(String mime){
        // preferred YUV output formats, in order
        int[] planars = {
                21,
                19,
                2141391876,
                25
        };

        MediaCodecInfo codecInfo = codec.getCodecInfo();
        MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(mime);

        for(int j =0; j < cap.colorFormats.length; j++ ){
            for(int i =0; i < planars.length; i++ ){
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "MediaCodec is support " + cap.colorFormats[j]);
                if(planars[i] == cap.colorFormats[j]) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "getBestColorFormat " + planars[i]);
                    return planars[i];
                }
            }
        }
        return 19;
    }

    /**
     * Releases any current codec, then builds, configures and starts a new main decoder from the
     * native (or overridden) codec type and size; AVC takes SPS/PPS from setParam or native user
     * data, HEVC takes VPS/SPS/PPS from user data. On failure codecState becomes Error, release()
     * is called and false returned.
     */
    private boolean createVideoDecoder(){
        try {
            // Indices in these lists belong to the old codec and have no meaning for the new one.
            if(pendingInputs != null)
                pendingInputs.clear();
            if(pendingOutputs != null)
                pendingOutputs.clear();
            // release old codec
            if (codec != null) {
                // Exceptions while tearing down are only logged so that a fresh codec can still be
                // created.
                codec.stop();
                codecState = MediaCodecState.Uninitialized;
                codec.release();
                codec = null;
                codecState = MediaCodecState.Released;
            }

        } catch (Exception e) {
            Logger.printException(TAG, e);
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Ignore this, still try to create new one...");
        }

        try {
            int codecType;

            if(-1 == codecTypeOverride)
                codecType = nativePlayer.getIntParam(playerId, 9);
            else
                codecType = codecTypeOverride;

            int mWidth;

            if(-1 == widthOverride)
                mWidth = nativePlayer.getIntParam(playerId, 15);
            else
                mWidth = widthOverride;

            int mHeight;

            if(-1 == heightOverride)
                mHeight = nativePlayer.getIntParam(playerId, 16);
            else
                mHeight = heightOverride;


            // Stored so decodeVideoFrame can apply the AVC-only config and split rules.
            this.codecType = codecType;

            String CODEC = null;

            CODEC = this.getCodecMimeType(codecConfig, codecType);

            if (TextUtils.isEmpty(CODEC))
                throw new Exception("Unsupported video format: " + codecType);

            supportedVideoFormats.contains(codecType);
            if (!CodecChecker.isSupported(CODEC, true, mWidth, mHeight))
                throw new Exception("This device has no codec=" + CODEC);

            try{
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Create Decoder type:" +CODEC);
                codec = MediaCodec.createDecoderByType(CODEC);
            }catch(Exception e){
                Logger.printException(TAG, e);
            }

            // width rounded up to a multiple of 16
            mWidth = (((mWidth -1)/16 + 1) * 16);
            MediaFormat vformat = MediaFormat.createVideoFormat(CODEC, mWidth, mHeight);

            // With is_use_codec_config on, SPS/PPS are kept out of the format and decodeVideoFrame
            // sends spsBuffer/ppsBuffer in-band instead; preset avcSps/avcPps never fill those
            // buffers, so in that case the in-band config falls back to the bytes before the IDR
            // slice.
            if (1 == codecType ) {
                if(avcSps != null){

                    if (!MediaPlayerConfig.PlayerConfig.is_use_codec_config) {

                        vformat.setByteBuffer("csd-0", avcSps);
                    }
                    String sps_str="";
                    // get(ii) is absolute, so avcSps keeps position 0 for the codec.
                    for(int ii = 0; ii < avcSps.limit(); ii++){
                        sps_str += String.format("0x%x ", avcSps.get(ii));
                    }
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "pre-set SPS=" + sps_str);
                    hasSps = true;
                }else{
                    // User data 1 fills spsBuffer and csd-0, user data 2 below does the same for
                    // the PPS; null leaves hasSps as it was and the format without it.
                    byte[] csd_buf = nativePlayer.getUserData(playerId, 1);
                    if (csd_buf != null) {
                        spsBuffer = ByteBuffer.wrap(csd_buf);
                        String sps_str="";
                        for(int ii =0; ii < csd_buf.length; ii++ ){
                            sps_str += String.format("0x%x ", csd_buf[ii]);
                        }
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "set SPS=" + sps_str);

                        if (!MediaPlayerConfig.PlayerConfig.is_use_codec_config) {
                            vformat.setByteBuffer("csd-0", spsBuffer);
                        }
                        hasSps = true;
                    }
                }

                if(avcPps != null){
                    if (!MediaPlayerConfig.PlayerConfig.is_use_codec_config) {
                        vformat.setByteBuffer("csd-1", avcPps);
                    }
                    String pps_str="";
                    for(int ii = 0; ii < avcPps.limit(); ii++){
                        pps_str += String.format("0x%x ", avcPps.get(ii));
                    }
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "pre-set PPS=" + pps_str);
                    hasPps = true;
                }else{
                    byte[] csd_buf = nativePlayer.getUserData(playerId, 2);
                    if (csd_buf != null) {
                        ppsBuffer = ByteBuffer.wrap(csd_buf);
                        String pps_str="";
                        for(int ii =0; ii < csd_buf.length; ii++ ){
                            pps_str += String.format("0x%x ", csd_buf[ii]);
                        }
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "set PPS=" + pps_str);

                        if (!MediaPlayerConfig.PlayerConfig.is_use_codec_config)
                            vformat.setByteBuffer("csd-1", ppsBuffer);
                        hasPps = true;
                    }
                }


            }else if(3 == codecType){

                // HEVC parameter sets come only from native user data 5, 6 and 7 and always go
                // into the format, whatever is_use_codec_config says.
                byte[] csd_buf_vps = nativePlayer.getUserData(playerId, 5);
                if(csd_buf_vps != null){
                    hevcVps = ByteBuffer.wrap(csd_buf_vps);
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "set HEVC_VPS=" + hevcVps);
                    vformat.setByteBuffer("csd-0", hevcVps);
                }

                byte[] csd_buf_sps = nativePlayer.getUserData(playerId, 6);
                if(csd_buf_sps != null){
                    spsBuffer = ByteBuffer.wrap(csd_buf_sps);
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "set HEVC_SPS=" + spsBuffer);
                    vformat.setByteBuffer("csd-1", spsBuffer);
                }

                byte[] csd_buf_pps = nativePlayer.getUserData(playerId, 7);
                if(csd_buf_pps != null){
                    ppsBuffer = ByteBuffer.wrap(csd_buf_pps);
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "set HEVC_PPS=" +ppsBuffer);
                    vformat.setByteBuffer("csd-2", ppsBuffer);
                }
            }

            // On API 18 and later in buffer mode the color format is picked from the codec's list;
            // otherwise the current colorFormat is used.
            if(useSurfaceOutput && Build.VERSION.SDK_INT >= 18 /*jelly bean 18*/){
                colorFormat = chooseBestColorFormat(CODEC);
            }

            // set the maximum input buffer size
            String val = Build.MODEL;
            Boolean ext_condi = false;
            if ((!TextUtils.isEmpty(val)) && val.equals("vivo X5L")) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "WhiteList for KEY_MAX_INPUT_SIZE!! val=" + val);
                ext_condi = true;
            }
            // Example: 1280x720 sets a limit of 921600 bytes.
            if (MediaPlayerConfig.PlayerConfig.mediacodec_set_input_buffer_size || ext_condi) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Set max input buffer size:" + videoWidth * videoHeight);
                vformat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoWidth * videoHeight);
            }

            long duration = getDuration() * 1000L;
            vformat.setLong(MediaFormat.KEY_DURATION, duration);
            // The color format matters only when output is read from buffers.
            if(useSurfaceOutput)
                vformat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);


            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "VideoMediaFormat=" + vformat);
            // No surface in buffer mode, the view's surface in surface mode.
            codec.configure(vformat, useSurfaceOutput ? null : surface, null, 0);
            codecState = MediaCodecState.Configured;
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Configure done. start...");
            codec.start();
            // Flushed marks a started codec that has not yet taken data; stop may skip codec.stop
            // in this state.
            codecState = MediaCodecState.Flushed;

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Start done. getInputBuffers...");
            inputBuffers = codec.getInputBuffers();

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "getInputBuffers done");
            if(useSurfaceOutput){
                outputBuffers = codec.getOutputBuffers();
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "getOnputBuffers done");
            }

            awaitingIdr = true;//After create codec, the first frame must be IDR.
            // A fresh codec needs the in-band config again before its first IDR frame.
            configSent = false;
        } catch (Exception e) {
            codecState = MediaCodecState.Error;
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "create mediccodec failed: " + e.toString());
            Logger.printException(TAG, e);
            // release() either resets everything synchronously or, when a codec and handler still
            // exist, uninitializes native and posts the rest to the handler thread.
            release();
            return false;
        }
        return true;
    }

    @Override
    public void prepare() throws Exception{
        super.prepare();
    }

    @Override
    public void seekTo(int msec, int flag) throws IllegalStateException, IllegalArgumentException, IllegalAccessException{
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "PlayerOperation##SeekTo is coming...");
        super.seekTo(msec, flag);
    }


    /**
     * Stops playback on the caller's thread: marks STOPPED, waits until no frame is being decoded,
     * stops the codec, audio and native player, then resets everything, leaving the player IDLE
     * with the codec released and the handler thread quit. Throws IllegalStateException when
     * already stopped or idle, and IllegalAccessException for a nonzero native result, the latter
     * only after the reset.
     */
    @Override
    public void stop() throws IllegalStateException, IllegalArgumentException, IllegalAccessException{
        int ret = 0;
        synchronized(stopLock){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "PlayerOperation##stop is coming..., state: " + playerState);

            if(playerState == PlayerState.STOPPED || playerState == PlayerState.IDLE){
                throw new IllegalStateException("stop, error state: " + playerState);
            }

            // Set before waiting on renderLock so sleepForAVSync and the input dequeue loop see it
            // and finish the current frame sooner.
            playerState = PlayerState.STOPPED;

            if(playMonitor != null)
                playMonitor.stop();

            // renderLock[0] is true while onVideoStreamDataV2 runs; waiting here keeps codec.stop
            // from running during a decode call.
            synchronized(renderLock){
                while(renderLock[0]){
                    try {
                        renderLock.wait();
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr", e);
                    }
                }
            }

            // If the codec was started but has given no output and the config flag is on,
            // codec.stop is skipped; resetState below still releases the codec.
            if((MediaCodecState.Flushed == codecState || MediaCodecState.ReadyToWork == codecState) && MediaPlayerConfig.PlayerConfig.is_not_stop_on_early_stage){
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Try not stop at very early stage of codec...state=" + codecState);
                try{
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Successfully reset media codec instance!!");

                }catch(Throwable e){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Exception when reset MediaCodec instance!!");
                    Logger.printException(TAG, e);
                }

            }else{
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Stop video decoder...");
                stopVideoDecoder();
            }

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Video decoder stopped. Stop audio decoder...");
            stopAudioDecoder();

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Audio decoder stopped. Stop native decoder");
            ret = nativePlayer.stop(playerId);
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Native decoder stopped");

            resetState(true, true);
            decodeFailed = false;
            isPlaying = false;

            if (ret != 0) {
                throw new IllegalAccessException("Stop Failed, ret: " + ret);
            }

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Stop done.");
        }

    }

    // stop triggered by an internal decoder error
    private void handleMessageStop(){
        // Runs on the handler thread after INTERNAL_MSG_EXC_CAUGHT. Like stop it never proceeds
        // from STOPPED or IDLE, but it does not throw, stops the codec only when
        // is_need_stop_on_dec_err is set, and with is_need_release_mcodec_on_dec_err off resets
        // everything except the video codec, which stays allocated. Quitting the handler thread
        // from inside it lets the current message finish first.
        synchronized (stopLock) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "PlayerOperation##stopInternal is coming...");
            if(playerState == PlayerState.STOPPED || playerState == PlayerState.IDLE)
                return;

            playerState = PlayerState.STOPPED;

            if(playMonitor != null){
                playMonitor.stop();
                releaseMonitor();
            }

            synchronized(renderLock){
                while(renderLock[0]){
                    try {
                        renderLock.wait();
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr", e);
                    }
                }
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "stop#isVideoRendering, real do");
            }

            if(MediaPlayerConfig.PlayerConfig.is_need_stop_on_dec_err)
                stopVideoDecoder();

            stopAudioDecoder();

            if(nativePlayer.stop(playerId) != 0)
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Failed to call native stop!!");

            if(MediaPlayerConfig.PlayerConfig.is_need_release_mcodec_on_dec_err){
                resetState(false, false);
            }else{
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "resetWithoutReleaseMediacode ");
                playerState = PlayerState.IDLE;
                nativePlayer.unInitPlayer(playerId);
                releaseAudioDecoder();
                releaseMonitor();
                releaseAudioOutput();
                if(handlerThread != null){
                    handlerThread.quit();
                    handlerThread = null;
                }
            }

            // Cleared so a later initDecoder can decode again.
            decodeFailed = false;
        }
    }

    /**
     * Stop path for native error and completion events: the same sequence as stop but without
     * waiting for renderLock, and any throwable is only logged.
     */
    private void stopForNativeEvent(){
        try{
            synchronized (stopLock) {
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE)
                    return;

                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "stopForNativeEvent,");

                playerState = PlayerState.STOPPED;

                if(playMonitor != null)
                    playMonitor.stop();

                stopVideoDecoder();
                stopAudioDecoder();
                resetState(true,true);
            }
        }catch(Throwable e){
            Logger.printException("MediaPlayerMgr", e);
        }
    }

    @Override
    public void release(){
        // With no codec, no handler or a handler thread that has already quit, nothing can be
        // handed to the handler thread, so everything is reset synchronously.
        if(handler == null || codec == null || handlerThread == null){
            resetState(true,true);
            return;
        }

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "release enter");

        // Native is uninitialized on the calling thread; the codec and audio release then run on
        // the handler thread after any messages already queued, and the thread quits itself.
        nativePlayer.unInitPlayer(playerId);

        handler.post(new Runnable() {

            @Override
            public void run() {

                playerState = PlayerState.IDLE;
                releaseVideoDecoder();
                releaseAudioDecoder();
                releaseMonitor();
                releaseAudioOutput();
                if (handlerThread != null) {
                    try {
                        handlerThread.quit();
                        handlerThread = null;
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    /**
     * Synchronous full teardown: IDLE state, native uninit, video and audio release, monitor and
     * audio output release and handler thread quit; afterwards release() takes its synchronous
     * branch.
     */
    protected void resetState(boolean isReleaseDecoder, boolean isReleaseHandle){
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "Reset ");
        playerState = PlayerState.IDLE;


        nativePlayer.unInitPlayer(playerId);

        releaseVideoDecoder();
        releaseAudioDecoder();
        releaseMonitor();
        releaseAudioOutput();

        if(handlerThread != null){
            handlerThread.quit();
            handlerThread = null;
        }
    }


    /**
     * codec.stop keeps the instance, which releaseVideoDecoder frees later; failures are only
     * logged.
     */
    private void stopVideoDecoder(){
        try {
            if (codec != null) {
                codec.stop();
                codecState = MediaCodecState.Uninitialized;
            }
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Successfully stopped video decoder!!");
        } catch (Throwable e) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Exception when stopping video decoder!!");
            Logger.printException(TAG, e);
        }
    }

    /**
     * Frees the codec, then clears the pts queue and pending lists; with codec already null only
     * the clearing happens.
     */
    private void releaseVideoDecoder(){
        try {
            if (codec != null) {
                codec.release();
                codec = null;
                codecState = MediaCodecState.Released;
            }
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Successfully released media codec instance!!");

            if(ptsQueue != null)
                ptsQueue.clear();

            if(pendingInputs != null)
                pendingInputs.clear();

            if(pendingOutputs != null)
                pendingOutputs.clear();
        } catch (Throwable e) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Exception when clear MediaCodec resource!!");
            Logger.printException(TAG, e);
        }
    }


    /**
     * Queued timestamps and pending indices are dropped before codec.flush because flush hands
     * every buffer back to the codec; the state returns to Flushed.
     */
    private void flushDecoder(){
        try {
            if(ptsQueue != null)
                ptsQueue.clear();
            if(pendingInputs != null)
                pendingInputs.clear();
            if(pendingOutputs != null)
                pendingOutputs.clear();
            if (codec != null) {
                codec.flush();
                codecState = MediaCodecState.Flushed;
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }

    /**
     * dt is divided by 1000 and slept in 50 ms chunks when above 100 ms, else in one piece, ending
     * early on stop, idle or a surface-mode view swap. Examples: 250000 sleeps five chunks; 80000
     * sleeps once for 80 ms; 120000 sleeps three chunks, 150 ms; values under 1000 or negative do
     * not sleep.
     */
    private void sleepForAVSync(long dt){
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, "Player_AVSync", "Wanna sleep=" + (dt / 1000L));
        long dt_ms = dt / 1000L;
        long chunk_ms = dt_ms > 100L ? 50L : dt_ms;

        try{
            for(long slept = 0L; slept < dt_ms; slept += chunk_ms){
                if(playerState == PlayerState.STOPPED || playerState == PlayerState.IDLE || surfaceLock[0])
                    break;

                Thread.sleep(chunk_ms);
            }
        } catch(Exception e){
            Logger.printException(TAG, e);
        }
    }

    /**
     * Drains the codec after the last input: each round dequeues one output and renders or drops
     * the oldest pending one with the same sync rule as decodeVideoFrame, until nothing is
     * pending, the released buffer carried END_OF_STREAM, or playback stops. Returns 0, or -1 if
     * the codec threw.
     */
    private int pullOutAllFrames(long renderToken){
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Wanna to pull out all left frames...");
        int count = 0;
        int ret = 0;
        try{
            while(true){
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int bufferIndex = codec.dequeueOutputBuffer(info, outputTimeoutUs);
                if (bufferIndex >= 0) {
                    pendingOutputs.put(bufferIndex, info);
                    outputTimeoutCount = 0;
                }else
                    handleOutputMessage(bufferIndex);

                // An output timeout with nothing pending ends the drain with 0.
                if(pendingOutputs.isEmpty())
                    return ret;

                Map.Entry<Integer, MediaCodec.BufferInfo> entry = pendingOutputs.entrySet().iterator().next();
                int outputIndex = entry.getKey().intValue();
                MediaCodec.BufferInfo outputInfo = entry.getValue();

                // offset holds the buffer flags, checked for END_OF_STREAM once the buffer is
                // released.
                int offset = outputInfo.flags;
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "[video][output]bufferIndex:" + outputIndex + ", timestamp:" + outputInfo.presentationTimeUs + ", size:" + outputInfo.size + ", flag:" + outputInfo.flags);

                ++ count;
                long pts = outputInfo.presentationTimeUs;
                long rts = ptsQueue.poll(pts);
                // A -1 from the pts queue renders the buffer at once without a native timestamp.
                if(rts == -1)
                    codec.releaseOutputBuffer(outputIndex, true);
                else{
                    // A negative hint drops the frame without sleeping; a non-negative one is
                    // slept and the buffer then rendered.
                    long hint = nativePlayer.onVideoFrameOutputV3(playerId, rts, renderToken);
                    boolean doRender = hint >= 0;
                    sleepForAVSync(hint);
                    codec.releaseOutputBuffer(outputIndex, doRender);
                }
                pendingOutputs.remove(outputIndex);

                if((offset & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]We has reach END of stream!! God bless me...");
                    break;
                }else if(playerState == PlayerState.STOPPED || playerState == PlayerState.IDLE)
                    break;
            }
        }catch(Exception e){
            Logger.printException(TAG, e);
            ret = -1;
        }

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Pull out frame number=" + count);
        return ret;
    }

    /**
     * Entry for each compressed frame: rejects non-playing states with -6, raises renderLock[0]
     * for stop, and runs decodeVideoFrame inside surfaceLock in buffer mode, or after waiting out
     * any surface-mode view swap; then clears renderLock[0], wakes stop and returns
     * decodeVideoFrame's code.
     */
    @Override
    public int onVideoStreamDataV2(byte[] videoStream, int offset, int videoStreamSize, long pts, long dts, int streamType, long renderToken){
        if (playerState == PlayerState.IDLE
                || playerState == PlayerState.INITIALIZED
                || playerState == PlayerState.STOPPED) {
            return -6;
        }

        int lret = 0;
        // Set without the lock; stop reads it under renderLock and waits while it is true.
        renderLock[0] = true;

        if(useSurfaceOutput){

            synchronized(surfaceLock){
                lret = decodeVideoFrame(videoStream, offset, videoStreamSize, pts, dts, streamType, renderToken);
            }

        }else{
            // Waits until updateVideoView clears surfaceLock[0]; the decode then runs outside
            // surfaceLock but under this object's monitor.
            synchronized(surfaceLock){
                while(surfaceLock[0])
                {
                    try{
                        surfaceLock.wait();
                    }
                    catch(Exception e){
                        Logger.printException("MediaPlayerMgr", e);
                    }
                }
            }

            lret = decodeVideoFrame(videoStream, offset, videoStreamSize, pts, dts, streamType, renderToken);
        }

        synchronized(renderLock)
        {
            renderLock[0] = false;
            renderLock.notify();
        }
        return lret;

    }

    /**
     * Used when a frame is not decoded: its pts goes through the queue, polled with -1 since no
     * decoded timestamp exists, the result is reported to the native player and the returned hint
     * slept, so timing advances without output.
     */
    private void renderPendingFrame(long pendingVideoPTS, long ts_offset) {

        try{
            ptsQueue.add(pendingVideoPTS);
            long _rts = ptsQueue.poll(-1L);
            long hint = nativePlayer.onVideoFrameOutputV3(playerId, _rts, ts_offset);
            sleepForAVSync(hint);
        }catch(Exception e){
            Logger.printException(TAG, e);
        }
    }

    /**
     * Stores overrides that createVideoDecoder reads, so they only affect codecs created
     * afterwards; keys 34 and 35 keep the first arg4 bytes of arg3 as the AVC SPS and PPS, and
     * other keys are ignored.
     */
    @Override
    public void setParam(int key, int arg1, long arg2, byte[] arg3, int arg4){
        if(9 == key){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Set Video-Codec="+arg1);
            codecTypeOverride = arg1;
        }else if(15 == key){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Set Video-Width="+arg1);
            widthOverride = arg1;
        }else if(16 == key){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Set Video-Height="+arg1);
            heightOverride = arg1;
        }else if(34 == key){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Set AVC-SPS=" + arg3);

            // wrap shares arg3 instead of copying it; put copies the same bytes onto themselves
            // and position(0) rewinds, leaving the limit at arg4.
            avcSps = ByteBuffer.wrap(arg3, 0, arg4);
            avcSps.put(arg3, 0, arg4);
            avcSps.position(0);

        }else if(35 == key){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Set AVC-PPS=" + arg3);

            avcPps = ByteBuffer.wrap(arg3, 0, arg4);
            avcPps.put(arg3, 0, arg4);
            avcPps.position(0);
        }
    }

    // offset of the start code preceding the first IDR slice NAL unit, or 0
    private int findIdrOffset(byte[] videoStream, int videoStreamSize){

        // Scans for a 00 00 01 start code whose next byte has 5 in its low five bits and returns
        // the start code's index, one earlier when a fourth zero precedes it. Example: a header at
        // 30 with zeros at 26–28 and 01 at 29 returns 26; with byte 26 non-zero it returns 27.
        // Scanning starts at p = 4, so a header at index 3 is not found.
        int ret = 0;

        if(videoStream == null || videoStreamSize < 4) return ret;

        for(int p = 4; p < videoStreamSize; p++){
            if( videoStream[p-3] == 0x00 && videoStream[p-2] == 0x00 &&
                    videoStream[p-1] == 0x01 && (videoStream[p-0] & 0x1F) == 5){

                int ptr = p;
                if(p >= 4  && videoStream[p-4] == 0x00)
                    ptr = p - 4;
                else
                    ptr = p - 3;
                return ptr;
            }
        }
        return ret;
    }

    /**
     * Decodes one frame under this object's monitor. Returns 0 on success or a handled exception,
     * 12 when the frame was skipped or no output was ready, -5 while decodeFailed, -6 in a
     * non-playing state, -25 for an input timeout or unsupported output format, -1 on a render
     * stall, or pullOutAllFrames' code at end of stream. Failures set decodeFailed and post
     * INTERNAL_MSG_EXC_CAUGHT with an event and detail code, leaving the stop to the handler
     * thread.
     */
    private int decodeVideoFrame(byte[] videoStream, int offset, int videoStreamSize,
                                 long pts, long dts, int streamType, long renderToken){
        synchronized (this){

            if( playerState == PlayerState.IDLE || playerState == PlayerState.INITIALIZED || playerState == PlayerState.STOPPED) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "dealVideoStreamDataV2, video cannot render because state error : " + playerState);
                return -6;
            }

            if(decodeFailed){
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "Dealing with decoder errors, skip video data...");
                return -5;
            }

            // A pending view change is handled before any input so the codec matches the current
            // surface.
            if (viewChangePending)
            {

                // With no surface the codec is destroyed; this and later frames only advance the
                // clock through renderPendingFrame until a new view arrives.
                if(surface == null)
                {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "We need to close decoder, so no picture any more... flag=" + streamType +", need_change_view=" + viewChangePending + ", surface=" + surface);
                    if(codec != null)
                    {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "To destroy decoder, for view empty!!");
                        codec.stop();
                        codecState = MediaCodecState.Uninitialized;
                        codec.release();
                        codec = null;
                        codecState = MediaCodecState.Released;
                    }
                    viewChangePending = false;
                    renderPendingFrame(pts, renderToken);
                    return 0;
                }
                else
                {

                    // A new codec must start on a 0x200 frame, so other frames only advance the
                    // clock until one comes.
                    if((streamType & 0x200) == 0){
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "To change display view, Skip non-I-Frames... flag=" + streamType +", need_change_view=" + viewChangePending + ", surface=" + surface);
                        renderPendingFrame(pts, renderToken);
                        return 0;
                    }

                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "We need new decoder, to show pictures now... flag=" + streamType +", need_change_view=" + viewChangePending + ", surface=" + surface);
                    viewChangePending = false;

                    inputTimeoutCount = 0;
                    outputTimeoutCount = 0;
                    if(ptsQueue != null) ptsQueue.clear();

                    // On failure the flag is raised again so the next 0x200 frame retries, and 12
                    // reports the skip.
                    if (!createVideoDecoder()) {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "Failed to create decoder, try next GOP!!");
                        viewChangePending = true;
                        return 12;
                    }
                }


            }else{

                if (surface == null) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "empty surface, keep away from decoder!! flag=" + streamType +", need_change_view=" + viewChangePending + ", surface=" + surface);
                    renderPendingFrame(pts, renderToken);
                    return 0;
                }
            }

            int decFlag = 0;
            // 0x100 in streamType marks the last frame: END_OF_STREAM goes on its input buffer
            // and, with is_deal_eof, the codec is drained afterwards.
            if((streamType & 0x100) != 0){
                decFlag |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }
            int ret = 0;

            // get codec input buffer
            int inputBufferIndex = -1;


            try {
                // 0x10 flushes the codec except before the first accepted input; 0x20 flushes when
                // timestamps are queued and then recreates the codec, which also sets awaitingIdr
                // again.
                if((streamType & 0x10) != 0 && !awaitingFirstFrame){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Re-SyncFrame is coming!!");
                    inputTimeoutCount = 0;
                    outputTimeoutCount = 0;
                    flushDecoder();
                }else if((streamType & 0x20) != 0){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]New-Slice is coming!!");
                    // re-create the decoder instance
                    inputTimeoutCount = 0;
                    outputTimeoutCount = 0;
                    if(!ptsQueue.isEmpty()){
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Queue state=" + ptsQueue);
                        flushDecoder();
                    }
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Ready to create new one...");
                    createVideoDecoder();
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Lucky~ Successfully created!!");
                }

                // Loop until an input buffer is available or playback stops.
                while(true){
                    // With a threshold of 10, misses 1–5 wait 10 ms, 6–9 wait 200 ms, and the
                    // tenth consecutive miss sets decodeFailed, posts event 58 detail 8 and
                    // returns -25. Counter and timeout are fields, so misses add up across frames
                    // until a data buffer is taken.
                    inputBufferIndex = codec.dequeueInputBuffer(inputTimeoutUs);
                    if (inputBufferIndex < 0){

                        ++ inputTimeoutCount;
                        if(inputTimeoutCount <= (inputTimeoutThreshold / 2)){
                            inputTimeoutUs = 10000L;
                        }else if(inputTimeoutCount >= inputTimeoutThreshold){

                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]Too many input buffer timeout!! val=" + inputTimeoutCount);
                            decodeFailed = true; // no more HW decoding until stopped
                            Message message = new Message();
                            message.what = INTERNAL_MSG_EXC_CAUGHT;
                            message.arg1 = 58;
                            message.arg2 = 8; // input buffer timeout
                            handler.sendMessage(message);
                            return -25;

                        }else{
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]To increase input buffer timeout");
                            inputTimeoutUs = 200000L;
                        }

                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video] GetFirstVideoFrame " + awaitingFirstFrame + " inputBufferIndex=" + inputBufferIndex);

                    }else if( MediaPlayerConfig.PlayerConfig.is_use_codec_config && !configSent && awaitingIdr && 1 == codecType && (streamType & 0x200) != 0 ){
                        // send SPS/PPS as codec config before the first IDR frame
                        int sps_pps_len = 0;
                        // With both native buffers present they are copied back to back, duplicate
                        // leaving their positions at 0 for reuse; otherwise the bytes ahead of the
                        // IDR slice are sent, zero bytes if none is found. The buffer goes out
                        // with BUFFER_FLAG_CODEC_CONFIG and pts 0 without a ptsQueue entry, and
                        // the loop goes on for a data buffer.
                        if(spsBuffer != null && spsBuffer.limit() > 0 && ppsBuffer != null && ppsBuffer.limit() > 0){
                            inputBuffers[inputBufferIndex].put(spsBuffer.duplicate());
                            sps_pps_len += spsBuffer.limit();
                            inputBuffers[inputBufferIndex].put(ppsBuffer.duplicate());
                            sps_pps_len += ppsBuffer.limit();
                        }else{
                            sps_pps_len = findIdrOffset(videoStream, videoStreamSize);
                            inputBuffers[inputBufferIndex].put(videoStream, 0, sps_pps_len);
                        }
                        codec.queueInputBuffer(inputBufferIndex, 0, sps_pps_len, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        configSent = true;

                    }else{
                        // Only data buffers land in pendingInputs; the first one moves Flushed to
                        // ReadyToWork.
                        pendingInputs.add(inputBufferIndex);
                        if(MediaCodecState.Flushed == codecState){
                            codecState = MediaCodecState.ReadyToWork;
                        }

                        if(awaitingFirstFrame){
                            awaitingFirstFrame = false;
                        }

                        inputTimeoutCount = 0;
                    }

                    // Stop or idle also ends the loop, leaving pendingInputs empty so 12 is
                    // returned.
                    if(playerState == PlayerState.STOPPED || playerState == PlayerState.IDLE || !pendingInputs.isEmpty())
                        break;
                }

                if (pendingInputs.isEmpty())
                    return 12;

                inputBufferIndex = pendingInputs.peekFirst().intValue();


                // A rejected frame leaves its index in pendingInputs, so the same dequeued buffer
                // serves the next frame.
                if (awaitingIdr) {

                    if((streamType & 0x200) == 0) {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "MUST NOT send non-IDR frame into codec at just beginning!!");

                        String dump_log = "";
                        for(int offset_log = 0; offset_log < 50 && offset_log < videoStreamSize; offset_log ++){
                            dump_log += String.format("0x%x ", videoStream[offset + offset_log]);
                        }
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[Frame_Dump]size=" + videoStreamSize + ", flag=" + streamType + ", PTS=" + pts + ", DTS=" + dts + ". bytes=||" + dump_log +"||" );
                        return 12;
                    }

                    awaitingIdr = false;
                }

                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 60, TAG, "[video][input]bufferIndex:" + inputBufferIndex + ", size:" + videoStreamSize + ", PTS:" + pts + ", DTS:" + dts + ", flag:" + decFlag + ", inputStreamFlag:" + streamType);
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();

                int start_offset = 0;
                int valid_size = videoStreamSize;
                // With the split option, an AVC 0x200 frame with SPS and PPS known loses the bytes
                // ahead of the IDR slice. Example: an IDR start code at 26 in a 5000-byte frame
                // sends 4974 bytes starting at 26.
                if(MediaPlayerConfig.PlayerConfig.is_split_h264_bitstream && 1 == codecType && hasSps && hasPps && (streamType & 0x200) != 0)
                {
                    start_offset = findIdrOffset(videoStream, videoStreamSize);
                    if(start_offset > 0)
                        valid_size -= start_offset;

                }
                // More bytes than the input buffer holds throw BufferOverflowException, handled
                // below as event 58 detail 4.
                inputBuffer.put(videoStream, start_offset, valid_size);
                inputBuffer.position(0);


                // Queued before queueInputBuffer so every input pts has its entry by the time the
                // output is polled.
                ptsQueue.add(pts);

                codec.queueInputBuffer(inputBufferIndex, 0, valid_size, pts, decFlag);
                pendingInputs.removeFirst();

                // EndOfStream is only recorded from Running; in other states the flag reaches the
                // codec without a state change.
                if((decFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && MediaCodecState.Running == codecState)
                    codecState =  MediaCodecState.EndOfStream;

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // One output dequeue per input; leftovers stay in pendingOutputs for the next call
                // or for pullOutAllFrames.
                int bufferIndex = codec.dequeueOutputBuffer(info, outputTimeoutUs);
                if (bufferIndex >= 0) {
                    pendingOutputs.put(bufferIndex, info);
                    outputTimeoutCount = 0;
                }else
                    handleOutputMessage(bufferIndex);

                if(pendingOutputs.isEmpty())
                    return 12;

                Iterator<Map.Entry<Integer, MediaCodec.BufferInfo>> iter = pendingOutputs.entrySet().iterator();
                if (iter.hasNext()) {
                    Map.Entry<Integer, MediaCodec.BufferInfo> entry = iter.next();
                    int outputIndex = entry.getKey().intValue();
                    MediaCodec.BufferInfo outputInfo = entry.getValue();

                    // The first output seen moves the codec to Running.
                    if(MediaCodecState.ReadyToWork == codecState){
                        codecState = MediaCodecState.Running;
                    }

                    boolean renderStalled = false;
                    if(useSurfaceOutput){
                        // count consecutive frames whose render interval exceeds the frame duration
                        long current = System.currentTimeMillis();
                        // The interval in milliseconds is multiplied by 1000 before it is compared
                        // with frameDurationMs, and any in-time output resets the count; the 11th
                        // slow output in a row sets decodeFailed, posts event 55 detail 3 and
                        // returns -1, leaving the buffer in pendingOutputs.
                        if (frameDurationMs != 0 && lastRenderMillis != 0) {
                            if ((current - lastRenderMillis) * 1000 > frameDurationMs) {
                                ++slowFrameCount;
                            } else {
                                slowFrameCount = 0;
                            }
                        }

                        lastRenderMillis = current;

                        if (slowFrameCount > 10) {
                            // hardware decoding is stalled, report so playback can fall back
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "render " + slowFrameCount + " frames "
                                    + " take longer than frame duration " + frameDurationMs);

                            decodeFailed = true; // no more HW decoding until stopped
                            Message message = new Message();
                            message.what = INTERNAL_MSG_EXC_CAUGHT;
                            message.arg1 = 55;
                            message.arg2 = 3;
                            handler.sendMessage(message);

                            ret = -1;
                            renderStalled = true;
                        } else {

                            // Strides and crop come from the current output format; a missing
                            // stride or slice height falls back to width and height, missing crop
                            // edges to the full frame.
                            MediaFormat outputfmt = codec.getOutputFormat();
                            int colorFormat = outputfmt.getInteger(MediaFormat.KEY_COLOR_FORMAT);

                            int stride, vstride,width,height,left,right,top,bottom;

                            stride = outputfmt.containsKey(MediaFormat.KEY_STRIDE) ? outputfmt.getInteger(MediaFormat.KEY_STRIDE) : 0;
                            vstride = outputfmt.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? outputfmt.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : 0;
                            width = outputfmt.getInteger(MediaFormat.KEY_WIDTH);
                            height = outputfmt.getInteger(MediaFormat.KEY_HEIGHT);
                            if (outputfmt.containsKey("crop-left"))
                                left = outputfmt.getInteger("crop-left");
                            else
                                left = 0;

                            if (outputfmt.containsKey("crop-right"))
                                right = outputfmt.getInteger("crop-right");
                            else
                                right = width - 1;

                            if (outputfmt.containsKey("crop-top"))
                                top = outputfmt.getInteger("crop-top");
                            else
                                top = 0;

                            if (outputfmt.containsKey("crop-bottom"))
                                bottom = outputfmt.getInteger("crop-bottom");
                            else
                                bottom = height - 1;

                            // Only the right and bottom crop edges reach drawFrame, as sizes
                            // cropRight + 1 and cropBottom + 1.
                            if ( (0 != top) || (0 != left) ) {
                                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "media format: cropLeft " + left + " cropTop " + top+ " is not support by opengl!!!");
                            }

                            if (stride <= 0) {
                                stride = width;
                            }

                            if (vstride <= 0) {
                                vstride = height;
                            }

                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "media format: " + outputfmt);

                            if (stride <= 0) {
                                stride = width;
                            }

                            if (vstride <= 0) {
                                vstride = height;
                            }

                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "media format: " + outputfmt);

                            ByteBuffer buffer = outputBuffers[outputIndex];
                            if (buffer != null) {
                                // Buffers below videoWidth * videoHeight * 3 / 2 bytes are not
                                // drawn but are still released below; 1920x1080 needs 3110400
                                // bytes.
                                if (buffer.capacity() >= videoWidth * videoHeight * 3 / 2) {
                                    ret = drawFrame(buffer, colorFormat, width, height, stride, vstride, right, bottom);
                                }
                            } else {
                                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "drawFrame, buffer is null");
                            }
                        }
                    }

                    if (!renderStalled) {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 60, TAG, "[video][output]bufferIndex:" + outputIndex + ", timestamp:" + outputInfo.presentationTimeUs + ", size:" + outputInfo.size + ", flag:" + outputInfo.flags);

                        long pts_original = outputInfo.presentationTimeUs;
                        // As in pullOutAllFrames, a -1 renders at once and otherwise the native
                        // hint is slept, a negative hint dropping the frame.
                        long pts_after_reorder = ptsQueue.poll(pts_original);
                        if(pts_after_reorder == -1)
                            codec.releaseOutputBuffer(outputIndex, true);
                        else{
                            long hint = nativePlayer.onVideoFrameOutputV3(playerId, pts_after_reorder, renderToken);
                            boolean doRender = hint >= 0;
                            sleepForAVSync(hint);
                            codec.releaseOutputBuffer(outputIndex, doRender);
                        }

                        pendingOutputs.remove(outputIndex);
                    }
                }else{
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "readOutputBuffer can't get output buffer!!!\n");
                    ret = 12;
                }

                // drawFrame returns -25 for a color format it cannot split, which is reported like
                // the other failures.
                if (ret == -25) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "mediacodec output format isn't supported !");
                    decodeFailed = true;
                    Message message = new Message();
                    message.what = INTERNAL_MSG_EXC_CAUGHT;
                    message.arg1 = 55;
                    message.arg2 = 3;
                    handler.sendMessage(message);
                    return ret;
                }

                // With is_deal_eof, the last frame drains every remaining output before returning.
                if (MediaPlayerConfig.PlayerConfig.is_deal_eof && (streamType & 0x100) != 0)
                    return pullOutAllFrames(renderToken);

            }catch (BufferOverflowException e) {
                // BufferOverflowException and IndexOutOfBoundsException both report event 58
                // detail 4; the call returns 0 and the handler stops playback.
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]BufferOverflowException!! videoStream len "+videoStream.length+" videoStreamSize="+videoStreamSize);
                if(inputBufferIndex >= 0)
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]BufferOverflowException!! inputBuffer info: " + inputBuffers[inputBufferIndex]);

                Logger.printException(TAG, e);

                decodeFailed = true; // no more HW decoding until stopped
                Message message = new Message();
                message.what = INTERNAL_MSG_EXC_CAUGHT;
                message.arg1 = 58;
                message.arg2 = 4;
                handler.sendMessage(message);

                ret = 0;

            }catch (IndexOutOfBoundsException e){
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]IndexOutOfBoundsException!! videoStream len "+videoStream.length+" videoStreamSize="+videoStreamSize);
                if(inputBufferIndex >= 0)
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video]IndexOutOfBoundsException!! inputBuffer info: " + inputBuffers[inputBufferIndex]);

                Logger.printException(TAG, e);

                decodeFailed = true; // no more HW decoding until stopped
                Message message = new Message();
                message.what = INTERNAL_MSG_EXC_CAUGHT;
                message.arg1 = 58;
                message.arg2 = 4;
                handler.sendMessage(message);

                ret = 0;

            }catch(IllegalStateException e){
                // Codec state errors report 57 detail 5, unsupported operations 57 detail 7, bad
                // arguments 57 detail 6, and any other exception 58 detail 1.
                Logger.printException(TAG, e);
                decodeFailed = true; // no more HW decoding until stopped
                Message message = new Message();
                message.what = INTERNAL_MSG_EXC_CAUGHT;
                message.arg1 = 57;
                message.arg2 = 5;
                handler.sendMessage(message);

                ret = 0;

            }catch(UnsupportedOperationException e){
                Logger.printException(TAG, e);
                decodeFailed = true; // no more HW decoding until stopped
                Message message = new Message();
                message.what = INTERNAL_MSG_EXC_CAUGHT;
                message.arg1 = 57;
                message.arg2 = 7;
                handler.sendMessage(message);

                ret = 0;

            }catch (IllegalArgumentException argExcep){
                Logger.printException(TAG, argExcep);
                decodeFailed = true; // no more HW decoding until stopped

                Message message = new Message();
                message.what = INTERNAL_MSG_EXC_CAUGHT;
                message.arg1 = 57;
                message.arg2 = 6;
                handler.sendMessage(message);

                ret = 0;

            }catch (Exception e) {
                Logger.printException(TAG, e);
                decodeFailed = true; // no more HW decoding until stopped

                Message message = new Message();
                message.what = INTERNAL_MSG_EXC_CAUGHT;
                message.arg1 = 58;
                message.arg2 = 1; // media codec error (Exception)
                handler.sendMessage(message);

                ret = 0;
            }

            // Read after the first decode attempt and kept once non-zero; stall detection stays
            // off until it is set.
            if(frameDurationMs == 0)
            {
                frameDurationMs = nativePlayer.getIntParam(playerId, 42);
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "frame duration " + frameDurationMs);
            }


            return ret;
        }
    }

    /**
     * Splits a decoded YUV buffer into plane slices for the view: format 19 as three planes; 21,
     * 25 and 2141391876 as a Y plane plus one interleaved chroma slice, all reported to the view
     * as 21. Returns 0, or -25 for other formats. The buffer's position and limit change; the draw
     * size is cropRight + 1 by cropBottom + 1.
     */
    private int drawFrame(ByteBuffer buffer, int format, int width,
                          int height, int stride, int vstride, int cropRight, int cropBottom) {

        String val = Build.MODEL;
        // Two named device models take the crop height as slice height when the reported height
        // equals the slice height but differs from the crop.
        if ((!TextUtils.isEmpty(val)) && (val.equals("GT-N7105") || val.equals("GT-N7100"))) {
            if (height != cropBottom + 1 && height == vstride) {
                vstride = cropBottom + 1;
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "media format: the video height is cropped to " + vstride);
                height = vstride;
            }
        }

        // Three more models always use the crop bottom for both height and slice height.
        if ((!TextUtils.isEmpty(val)) && (val.equals("SM-G900H") || val.equals("GT-I9500") || val.equals("GT-I9300"))) {
            vstride = cropBottom + 1;
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, TAG, "media format: the video height is cropped to " + vstride);
            height = vstride;
        }

        // A buffer of exactly width * height * 3 / 2 bytes is tightly packed, so format strides
        // are ignored; 1280x720 with limit 1382400 uses stride 1280 and slice height 720.
        if ((stride != width || vstride != height)
                && buffer.limit() == width * height * 3 / 2) {

            vstride = height;
            stride = width;
        }

        // Strides smaller than the picture are replaced by the picture size.
        if ( (stride < width) || (vstride < height)) {
            vstride = height;
            stride = width;
        }

        ByteBuffer srcy = null;
        ByteBuffer srcu = null;
        ByteBuffer srcv = null;

        switch (format) {

            case 19:
                if(videoView != null) {

                    // Example for stride 1920 and slice height 1088: Y spans 0 to 2088960, U
                    // starts at 2088960 for 522240 bytes, V at 2611200, and the limit becomes
                    // 3133440 when capacity allows.
                    if (buffer.capacity() >= stride * vstride * 3 / 2) {
                        buffer.limit(stride * vstride * 3 / 2);
                    }
                    buffer.limit();

                    int offset = stride * vstride;
                    // V is sliced before the limit is cut to the Y size, so it runs to the buffer
                    // limit; U is limited to a quarter of Y.
                    buffer.position(offset + offset / 4);
                    srcv = buffer.slice();
                    buffer.position(offset);
                    srcu = buffer.slice();
                    srcu.limit(offset / 4);

                    buffer.position(0);
                    buffer.limit(offset);

                    srcy = buffer.slice();
                    srcy.position(0);
                    srcu.position(0);
                    srcv.position(0);
                    buffer.position(0);

                    try {
                        videoView.drawFrame(srcy, srcu, srcv, 19, stride, vstride,
                                cropRight + 1, cropBottom + 1, 0.0F, false);
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr", e);
                    }

                }
                break;
            case 21:
            case 25:
            case 2141391876:
                // semi-planar: Y plane followed by interleaved chroma
                if(videoView != null) {

                    if (buffer.capacity() >= stride * vstride * 3 / 2) {
                        buffer.limit(stride * vstride * 3 / 2);
                    }
                    buffer.limit();

                    // The chroma slice runs from the end of Y to the limit and goes in the view's
                    // second plane slot, with null for the third.
                    buffer.position(stride * vstride);
                    srcv = buffer.slice();

                    buffer.position(0);
                    buffer.limit(stride * vstride);

                    srcy = buffer.slice();
                    srcy.position(0);
                    srcv.position(0);
                    buffer.position(0);

                    try {

                        videoView.drawFrame(srcy, srcv, null, 21, stride, vstride, cropRight + 1, cropBottom + 1, 0.0F, false);
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr", e);
                    }

                }

                break;
            default:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "drawFrame, format "+format+" is unsupport!\n");
                return -25;
        }

        return 0;
    }

    /**
     * Handles negative dequeueOutputBuffer results for the main codec. Timeouts escalate
     * outputTimeoutUs like the input side (threshold 10: 1–5 at 10 ms, 6–9 at 200 ms, each from
     * the 10th on sets decodeFailed and posts event 58 detail 9). A buffer change refreshes
     * outputBuffers in buffer mode; a format change stores the new color format and, in buffer
     * mode, refreshes the buffers and posts event 55 detail 3 for a format drawFrame cannot split.
     */
    private void handleOutputMessage(int bufferIndex) {
        if(MediaCodec.INFO_TRY_AGAIN_LATER == bufferIndex){
            ++ outputTimeoutCount;
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count="+outputTimeoutCount);
            if(outputTimeoutCount <= (outputTimeoutThreshold / 2))
                outputTimeoutUs = 10000L;
            else{
                if(outputTimeoutCount < outputTimeoutThreshold){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "[video]To increase output buffer timeout");
                    outputTimeoutUs = 200000L;
                }else{
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "[video]Too many output buffer timeout!! val=" + outputTimeoutCount);
                    decodeFailed = true;
                    Message message = new Message();
                    message.what = INTERNAL_MSG_EXC_CAUGHT;
                    message.arg1 = 58;
                    message.arg2 = 9; // output buffer timeout
                    handler.sendMessage(message);
                }
            }
        }else if(bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
            if(useSurfaceOutput)
                outputBuffers = codec.getOutputBuffers();
        }else if(bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
            MediaFormat newFormat = codec.getOutputFormat();
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"+newFormat);

            // output image format
            colorFormat = newFormat.getInteger("color-format");

            if(useSurfaceOutput){
                outputBuffers = codec.getOutputBuffers();

                boolean support = false;
                switch (colorFormat) {
                    case 19:
                    case 21:
                    case 25:
                    case 2141391876:
                        support = true;
                        break;
                    default:
                        break;
                }

                if(support == false) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 50, TAG, "format "+ colorFormat +" is unsupport!\n");
                    Message message = new Message();
                    message.what = INTERNAL_MSG_EXC_CAUGHT;
                    message.arg1 = 55;
                    message.arg2 = 3;
                    handler.sendMessage(message);
                }
            }
        }else{
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "[video][DecoderOut] unknown msg="+bufferIndex);
        }
    }

    @Override
    public void onUserData(int id, byte[] data, int value) {

    }

    /**
     * Maps native events to player state and listener calls: 0 moves PREPARING to PREPARED and
     * records the size, 2 ends a seek, 3 updates the size; completion (1), 10, 50 and 52–56 stop
     * playback through stopForNativeEvent before being forwarded, 51 only while preparing. Other
     * listed codes are forwarded unchanged and unknown ones ignored.
     */
    @Override
    public void onEvent(int event, byte[] object, long arg1, long arg2) {
        switch (event) {
            case 0:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED");
                if(PlayerState.PREPARING != playerState){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED state error : " + playerState);
                    break;
                }
                playerState = PlayerState.PREPARED;
                videoWidth = (int) arg1;
                videoHeight = (int) arg2;
                if (playerListener != null) {
                    playerListener.onPlayerEvent(0, null, arg1, arg2);
                }
                break;
            case 1:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED");
                // The decrement comes before the state check, so a completion in a stopped state
                // still lowers the count; clamp keeps it within 0..3.
                errorCount--;
                errorCount = clamp(0, 3, errorCount);
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED, state error");
                    break;
                }
                // Stopping first means the listener is told after the player has been reset.
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(1, null, arg1, arg2);
                }
                break;
            case 2:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED");
                // Seek completion returns to STARTED or PAUSED, matching the seeking state it came
                // from.
                if(playerState != PlayerState.STARTED_SEEKING && playerState != PlayerState.PAUSED_SEEKING){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED state error : " + playerState);
                    break;
                }
                if(playerState == PlayerState.STARTED_SEEKING)
                    playerState = PlayerState.STARTED;
                else if(playerState == PlayerState.PAUSED_SEEKING)
                    playerState = PlayerState.PAUSED;
                if (playerListener != null) {
                    playerListener.onPlayerEvent(2, null, arg1, arg2);
                }
                break;
            case 3:
                videoWidth = (int) arg1;
                videoHeight = (int) arg2;
                if (playerListener != null) {
                    playerListener.onPlayerEvent(3, null, arg1, arg2);
                }
                break;
            case 6:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_START_BUFFERING ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(6, null, arg1, arg2);
                }
                break;
            case 7:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_ENDOF_BUFFERING ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(7, null, arg1, arg2);
                }
                break;
            case 8:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_NOMORE_DATA ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(8, null, arg1, arg2);
                }
                break;
            case 9:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(9, object, arg1, arg2);
                }
                break;
            case 10:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PERISSION_TIMEOUT");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_PERISSION_TIMEOUT, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(10, null, arg1, arg2);
                }
                break;
            case 11:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(11, object, arg1, arg2);
                }
                break;
            case 12:
                if (playerListener != null) {
                    playerListener.onPlayerEvent(12, object, arg1, arg2);
                }
                break;
            case 13:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SUB_FINISH ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(13, object, arg1, arg2);
                }
                break;
            case 14:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SUB_ERROR ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(14, object, arg1, arg2);
                }
                break;
            case 15:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SKIP_LOTS_OF_FRAMES ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(15, null, arg1, arg2);
                }
                break;
            case 16:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_READY_SWITCH_DEF ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(16, null, arg1, arg2);
                }
                break;
            case 17:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_CHANGED_SWITCH_DEF ");
                if (playerListener != null) {
                    playerListener.onPlayerEvent(17, null, arg1, arg2);
                }
                break;
            case 18:
                if (playerListener != null) {
                    playerListener.onPlayerEvent(18, object, arg1, arg2);
                }
                break;
            case 19:
                if (playerListener != null) {
                    playerListener.onPlayerEvent(19, object, arg1, arg2);
                }
                break;
            case 50:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_UNKNOW ");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_UNKNOW, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(50, null, arg1, arg2);
                }
                break;
            case 51:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR ");
                // Only a URL error during preparation stops playback; later ones are logged and
                // dropped.
                if(playerState != PlayerState.PREPARING){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR state error : " + playerState);
                    break;
                }
                stopForNativeEvent();

                if (playerListener != null) {
                    playerListener.onPlayerEvent(51, null, arg1, arg2);
                }
                break;
            case 52:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_NET_ERROR ");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_NET_ERROR, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(52, null, arg1, arg2);
                }
                break;
            case 53:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED ");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(53, null, arg1, arg2);
                }
                break;
            case 54:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_TIMEOUT ");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_TIMEOUT, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(54, null, arg1, arg2);
                }
                break;
            case 55:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_HW_DEC_FAIL ");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_HW_DEC_FAIL, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(55, null, arg1, arg2);
                }
                break;
            case 56:
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_STREAM_ERR ");
                if(PlayerState.STOPPED == playerState || playerState == PlayerState.IDLE){
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_STREAM_ERR, state error");
                    break;
                }
                stopForNativeEvent();
                if (playerListener != null) {
                    playerListener.onPlayerEvent(56, null, arg1, arg2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Argument order is (min, max, v): clamp(0, 3, 4) gives 3 and clamp(0, 3, -1) gives 0.
     */
    public static int clamp(int min, int max, int v){
        return Math.min(Math.max(v, min), max);
    }

    /**
     * Runs on handlerThread, so the error stop never runs on the decoding thread that reported the
     * error.
     */
    private class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case INTERNAL_MSG_EXC_CAUGHT:
                {
                    // Error is recorded even when the message arrives after a stop.
                    codecState = MediaCodecState.Error;
                    if(playerState == PlayerState.STOPPED || playerState == PlayerState.IDLE)
                    {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "msg coming: INTERNAL_MSG_EXC_CAUGHT, state error: " + playerState);
                        return;
                    }

                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "msg coming: INTERNAL_MSG_EXC_CAUGHT...");

                    int what = msg.arg1;
                    int extra = msg.arg2;

                    // Only these two details count toward errorCount; three of them make
                    // initDecoder refuse with -9 until completions lower the count.
                    if(8 == extra || 9 == extra) // input or output buffer timeout
                    {
                        errorCount ++;
                        errorCount = clamp(0, 3, errorCount);
                    }

                    // Position is read before the stop and sent as arg1, with arg1 of the message
                    // as the event code and arg2 as the extra value.
                    long dt = getCurrentPosition();
                    handleMessageStop();

                    if(playerListener != null)
                    {
                        playerListener.onPlayerEvent(what, null, dt, extra);
                    }
                }
                break;
                case INTERNAL_MSG_RELEASE_VIDEO:
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, TAG, "msg coming: INTERNAL_MSG_RELEASE_VIDEO...");
                    releaseVideoDecoder();
                    break;
                case INTERNAL_MSG_RELEASE_AUDIO:
                    releaseAudioDecoder();
                    releaseMonitor();
                    releaseAudioOutput();
                    break;
                default:
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 20, TAG, "msg coming: unknown="+msg.what);
                    break;
            }
        }
    }

}
