/*
 * Stand-in for libluyou.so, the native screen recorder behind com.dordero.core.AppRecorder (a
 * device capture and an encoder, which are not rebuilt here). It keeps the parameters the Java
 * side sets, asks the Java side to capture (startVideoRecord/startAudioRecord), takes what the
 * capture threads hand it (writeVideoData/writeAudioData) and, for a recording, writes it to the
 * destination file as an ISO-BMFF (MP4) file: an ftyp box, an mdat box holding the bytes received
 * while not paused, and a moov box whose movie header holds the recorded time (pauses left out).
 * The file has no tracks, so a player can read its length but shows no picture. A live start asks
 * the Java side for its push URL and reports publishing through onPublishing, or fails without
 * one. Built by build/native.sh.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_PARAMS 32

static JavaVM *g_vm;
static jobject g_recorder;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static char *g_keys[MAX_PARAMS];
static char *g_values[MAX_PARAMS];

static int g_recording;
static int g_paused;
static int g_live;
static FILE *g_file;
static long g_mdat_start;
static long long g_start_ms;
static long long g_pause_start_ms;
static long long g_paused_ms;
static long long g_bytes;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static const char *param(const char *key, const char *def) {
    for (int i = 0; i < MAX_PARAMS && g_keys[i]; i++) {
        if (strcmp(g_keys[i], key) == 0) {
            return g_values[i];
        }
    }
    return def;
}

static long long duration_ms(void) {
    if (!g_recording) {
        return 0;
    }
    long long end = g_paused ? g_pause_start_ms : now_ms();
    return end - g_start_ms - g_paused_ms;
}

static void put32(FILE *f, unsigned int v) {
    unsigned char b[4] = {v >> 24, v >> 16, v >> 8, v};
    fwrite(b, 1, 4, f);
}

static void put_box_head(FILE *f, unsigned int size, const char *type) {
    put32(f, size);
    fwrite(type, 1, 4, f);
}

static void write_head(FILE *f) {
    put_box_head(f, 24, "ftyp");
    fwrite("isom", 1, 4, f);
    put32(f, 0x200);
    fwrite("isommp41", 1, 8, f);
    put_box_head(f, 8, "mdat");
}

/* Sets the mdat size and appends moov with a version 0 movie header (timescale 1000). */
static void write_tail(FILE *f, long mdat_start, unsigned int duration) {
    long end = ftell(f);
    fseek(f, mdat_start, SEEK_SET);
    put32(f, (unsigned int) (end - mdat_start));
    fseek(f, end, SEEK_SET);
    put_box_head(f, 8 + 108, "moov");
    put_box_head(f, 108, "mvhd");
    put32(f, 0);          /* version, flags */
    put32(f, 0);          /* creation time */
    put32(f, 0);          /* modification time */
    put32(f, 1000);       /* timescale */
    put32(f, duration);
    put32(f, 0x00010000); /* rate 1.0 */
    put32(f, 0x01000000); /* volume 1.0, reserved */
    put32(f, 0);
    put32(f, 0);
    static const unsigned int matrix[9] = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
    for (int i = 0; i < 9; i++) {
        put32(f, matrix[i]);
    }
    for (int i = 0; i < 6; i++) {
        put32(f, 0);      /* pre-defined */
    }
    put32(f, 1);          /* next track id */
}

static void call_void(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, g_recorder);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, g_recorder, m, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, cls);
}

/* Output size and bit rate of a definition: the screen scaled so its short side is at most
 * 360 (fd), 480 (sd), 720 (hd) or 1080 (uhd) pixels. */
static void video_size(const char *definition, int screen_w, int screen_h, int *w, int *h, int *bitrate) {
    int side = 480;
    *bitrate = 1000000;
    if (strcmp(definition, "fd") == 0) { side = 360; *bitrate = 600000; }
    else if (strcmp(definition, "hd") == 0) { side = 720; *bitrate = 2000000; }
    else if (strcmp(definition, "uhd") == 0) { side = 1080; *bitrate = 4000000; }
    int shorter = screen_w < screen_h ? screen_w : screen_h;
    if (shorter <= side) {
        *w = screen_w & ~1;
        *h = screen_h & ~1;
    } else {
        *w = (int) ((long long) screen_w * side / shorter) & ~1;
        *h = (int) ((long long) screen_h * side / shorter) & ~1;
    }
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_setJavaObject(JNIEnv *env, jobject thiz) {
    (*env)->GetJavaVM(env, &g_vm);
    if (g_recorder) {
        (*env)->DeleteGlobalRef(env, g_recorder);
    }
    g_recorder = (*env)->NewGlobalRef(env, thiz);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_setParam(JNIEnv *env, jobject thiz, jstring key, jstring value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : "";
    int i = 0;
    while (i < MAX_PARAMS && g_keys[i] && strcmp(g_keys[i], k) != 0) {
        i++;
    }
    int ret = -1;
    if (i < MAX_PARAMS) {
        if (!g_keys[i]) {
            g_keys[i] = strdup(k);
        }
        free(g_values[i]);
        g_values[i] = strdup(v);
        ret = 0;
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
    if (value) {
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
    return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_start(JNIEnv *env, jobject thiz, jint screen_w, jint screen_h) {
    if (g_recording || !g_recorder) {
        return -1;
    }
    g_live = strcmp(param("liveEnable", "0"), "1") == 0;
    if (g_live) {
        jclass cls = (*env)->GetObjectClass(env, g_recorder);
        jmethodID m = (*env)->GetMethodID(env, cls, "getLiveUrl", "()Ljava/lang/String;");
        jstring url = (jstring) (*env)->CallObjectMethod(env, g_recorder, m);
        (*env)->DeleteLocalRef(env, cls);
        if (!url || (*env)->GetStringUTFLength(env, url) == 0) {
            return -2;
        }
    } else {
        g_file = fopen(param("videoDstFilePath", ""), "wb");
        if (!g_file) {
            return -3;
        }
        write_head(g_file);
        g_mdat_start = 24;
    }
    int w, h, rate;
    video_size(param("videoDefinition", "sd"), screen_w, screen_h, &w, &h, &rate);
    int bitrate = atoi(param("videoBitrate", "0"));
    pthread_mutex_lock(&g_lock);
    g_recording = 1;
    g_paused = 0;
    g_paused_ms = 0;
    g_bytes = 0;
    g_start_ms = now_ms();
    pthread_mutex_unlock(&g_lock);
    call_void(env, "startVideoRecord", "(IIII)V", w, h, bitrate > 0 ? bitrate : rate, 25);
    if (strcmp(param("audioEnable", "1"), "1") == 0) {
        call_void(env, "startAudioRecord", "()V");
    }
    if (g_live) {
        call_void(env, "onPublishing", "()V");
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_stop(JNIEnv *env, jobject thiz) {
    if (!g_recording) {
        return -1;
    }
    call_void(env, "stopVideoRecord", "()V");
    call_void(env, "stopAudioRecord", "()V");
    pthread_mutex_lock(&g_lock);
    int ret = 0;
    if (g_file) {
        write_tail(g_file, g_mdat_start, (unsigned int) duration_ms());
        ret = fclose(g_file) == 0 ? 0 : -1;
        g_file = NULL;
    }
    g_recording = 0;
    g_paused = 0;
    pthread_mutex_unlock(&g_lock);
    return ret;
}

static jint write_data(const void *data, jint size) {
    pthread_mutex_lock(&g_lock);
    jint ret = g_recording ? 0 : 1;
    if (g_recording && !g_paused && data && size > 0) {
        if (g_file) {
            fwrite(data, 1, (size_t) size, g_file);
        }
        g_bytes += size;
    }
    pthread_mutex_unlock(&g_lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_writeVideoData(JNIEnv *env, jobject thiz, jobject buffer, jint offset, jint size, jlong pts) {
    unsigned char *data = buffer ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
    return write_data(data ? data + offset : NULL, size);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_writeAudioData(JNIEnv *env, jobject thiz, jbyteArray array, jint size) {
    jbyte *data = (*env)->GetByteArrayElements(env, array, NULL);
    jint ret = write_data(data, size);
    (*env)->ReleaseByteArrayElements(env, array, data, JNI_ABORT);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_pause(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    jint ret = g_recording ? 0 : -1;
    if (g_recording && !g_paused) {
        g_paused = 1;
        g_pause_start_ms = now_ms();
    }
    pthread_mutex_unlock(&g_lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_resume(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    jint ret = g_recording ? 0 : -1;
    if (g_recording && g_paused) {
        g_paused = 0;
        g_paused_ms += now_ms() - g_pause_start_ms;
    }
    pthread_mutex_unlock(&g_lock);
    return ret;
}

JNIEXPORT jboolean JNICALL Java_com_dordero_core_AppRecorder_isRecording(JNIEnv *env, jobject thiz) {
    return g_recording ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dordero_core_AppRecorder_isPaused(JNIEnv *env, jobject thiz) {
    return g_paused ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_getDuration(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    jint ret = (jint) duration_ms();
    pthread_mutex_unlock(&g_lock);
    return ret;
}

/* Bits per second handed on while live; nothing is sent while recording to a file. */
JNIEXPORT jlong JNICALL Java_com_dordero_core_AppRecorder_getSendBitrate(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    long long ms = duration_ms();
    jlong ret = g_live && ms > 0 ? g_bytes * 8 * 1000 / ms : 0;
    pthread_mutex_unlock(&g_lock);
    return ret;
}

JNIEXPORT jfloat JNICALL Java_com_dordero_core_AppRecorder_getAudioFrameDropRate(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_dordero_core_AppRecorder_getVideoFrameDropRate(JNIEnv *env, jobject thiz) {
    return 0;
}

/* 1: this device records (the capture runs in Java, through MediaProjection). */
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_support(JNIEnv *env, jobject thiz) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_supportUhd(JNIEnv *env, jobject thiz) {
    return 1;
}
