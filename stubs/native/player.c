/*
 * Plain stand-in for the stream player's native library "player" (libplayer.so), which decodes
 * and renders the live (rtmp://) and video (http://) streams for com.ixsatro.streamingplayer.Player.
 * The decoder and renderer are not rebuilt: this library opens the URL it is given and reports the
 * player's states and play time back through Player's own on* methods, with no picture or sound.
 *
 * What "can open" means here:
 *   rtmp://host[:port]/...  a TCP connection to host:port (1935 by default) and the RTMP handshake
 *                           (C0/C1, S0/S1/S2, C2) succeed; the stream then plays until the server
 *                           closes the connection (state 12) or the player stops it.
 *   http://host[:port]/...  a GET of the URL answers 200; the body's MP4 movie header (mvhd) gives
 *                           the duration, and the stream ends (state 13) when the play time
 *                           reaches it. Without one the duration is 0 and it plays until stopped.
 *   anything else, an unknown host, a refused connection or another answer: connection failed
 *   (state 11); no answer within 10 s: timeout (state 9), then connection failed.
 * States as StreamingPlayer reads them: 1 connecting, 2 connected (duration), 3 buffering
 * (percent), 5 playing, 7 seek finished, 8 seek failed, 9 timeout, 11 connection failed,
 * 12 stopped by error, 13 end of stream. The play time is reported twice a second.
 */
#include <jni.h>
#include <errno.h>
#include <stdarg.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define TICK_MS 500
#define NET_TIMEOUT_MS 10000
#define RTMP_SIG 1536
#define MAX_BODY (16 * 1024 * 1024)

enum { OPEN_OK = 0, OPEN_FAILED = -1, OPEN_TIMEOUT = -2 };

static JavaVM *g_vm;

/* One play of one URL, shared by the player and its thread; freed when both let go. */
typedef struct Run {
    pthread_mutex_t lock;      /* guards the flags below and the condition */
    pthread_cond_t cond;
    pthread_mutex_t cb_lock;   /* held around each callback, so none runs after nativeStop */
    int refs;
    int stop;
    int paused;
    int seek;
    float seek_to;
    int live;
    char *url;
    jobject player;
} Run;

/* The current run of each Player object. */
typedef struct Session {
    jobject player;
    Run *run;
    struct Session *next;
} Session;

static Session *g_sessions;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static void release_run(JNIEnv *env, Run *run) {
    pthread_mutex_lock(&run->lock);
    int refs = --run->refs;
    pthread_mutex_unlock(&run->lock);
    if (refs > 0) {
        return;
    }
    (*env)->DeleteGlobalRef(env, run->player);
    free(run->url);
    pthread_mutex_destroy(&run->lock);
    pthread_mutex_destroy(&run->cb_lock);
    pthread_cond_destroy(&run->cond);
    free(run);
}

static Session *find_session(JNIEnv *env, jobject thiz, int create) {
    Session *s;
    for (s = g_sessions; s != NULL; s = s->next) {
        if ((*env)->IsSameObject(env, s->player, thiz)) {
            return s;
        }
    }
    if (!create) {
        return NULL;
    }
    s = calloc(1, sizeof(Session));
    s->player = (*env)->NewWeakGlobalRef(env, thiz);
    s->next = g_sessions;
    g_sessions = s;
    return s;
}

/*
 * Stops a run taken off its session (outside g_lock, since a callback in progress may itself call
 * in): its thread leaves at its next step and makes no more callbacks once this returns.
 */
static void stop_run(JNIEnv *env, Run *run) {
    if (run == NULL) {
        return;
    }
    pthread_mutex_lock(&run->cb_lock);
    pthread_mutex_lock(&run->lock);
    run->stop = 1;
    pthread_cond_broadcast(&run->cond);
    pthread_mutex_unlock(&run->lock);
    pthread_mutex_unlock(&run->cb_lock);
    release_run(env, run);
}

static int stopped(Run *run) {
    pthread_mutex_lock(&run->lock);
    int stop = run->stop;
    pthread_mutex_unlock(&run->lock);
    return stop;
}

static void call_player(JNIEnv *env, Run *run, const char *name, const char *sig, ...);

static void report_state(JNIEnv *env, Run *run, int state, int arg) {
    call_player(env, run, "onStateChanged", "(II)V", state, arg);
}

static void report_time(JNIEnv *env, Run *run, float second) {
    call_player(env, run, "onVideoRefresh", "()V");
    call_player(env, run, "onPlayTimeChanged", "(F)V", (double) second);
}

static void call_player(JNIEnv *env, Run *run, const char *name, const char *sig, ...) {
    pthread_mutex_lock(&run->cb_lock);
    if (!stopped(run)) {
        jclass cls = (*env)->GetObjectClass(env, run->player);
        jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, run->player, m, args);
        va_end(args);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, cls);
    }
    pthread_mutex_unlock(&run->cb_lock);
}

/* ---- network ------------------------------------------------------------------------------ */

/* Splits scheme://host[:port]/path; returns 0 on success. */
static int parse_url(const char *url, char *scheme, size_t ns, char *host, size_t nh, int *port,
                     const char **path) {
    const char *p = strstr(url, "://");
    if (p == NULL || (size_t) (p - url) >= ns) {
        return -1;
    }
    memcpy(scheme, url, p - url);
    scheme[p - url] = 0;
    const char *h = p + 3;
    const char *end = h + strcspn(h, "/?#");
    const char *colon = memchr(h, ':', end - h);
    const char *hend = colon != NULL ? colon : end;
    if (hend == h || (size_t) (hend - h) >= nh) {
        return -1;
    }
    memcpy(host, h, hend - h);
    host[hend - h] = 0;
    *port = colon != NULL ? atoi(colon + 1) : 0;
    *path = *end == '/' ? end : "/";
    return 0;
}

static int wait_fd(int fd, short events, int timeout_ms) {
    struct pollfd pfd = { fd, events, 0 };
    int n;
    do {
        n = poll(&pfd, 1, timeout_ms);
    } while (n < 0 && errno == EINTR);
    return n;
}

/* Connects within NET_TIMEOUT_MS; returns the socket, OPEN_FAILED or OPEN_TIMEOUT. */
static int connect_to(const char *host, int port) {
    char service[16];
    struct addrinfo hints, *res, *ai;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof(service), "%d", port);
    if (getaddrinfo(host, service, &hints, &res) != 0) {
        return OPEN_FAILED;
    }
    int result = OPEN_FAILED;
    for (ai = res; ai != NULL && result < 0; ai = ai->ai_next) {
        int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) {
            continue;
        }
        int flags = fcntl(fd, F_GETFL, 0);
        fcntl(fd, F_SETFL, flags | O_NONBLOCK);
        int rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
        if (rc < 0 && errno == EINPROGRESS) {
            int n = wait_fd(fd, POLLOUT, NET_TIMEOUT_MS);
            int err = 0;
            socklen_t len = sizeof(err);
            if (n == 0) {
                result = OPEN_TIMEOUT;
            } else if (n > 0 && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) {
                rc = 0;
            }
        }
        if (rc == 0) {
            fcntl(fd, F_SETFL, flags);
            struct timeval tv = { NET_TIMEOUT_MS / 1000, 0 };
            setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
            setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
            result = fd;
        } else {
            close(fd);
        }
    }
    freeaddrinfo(res);
    return result;
}

static int send_all(int fd, const char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
        if (n <= 0) {
            return -1;
        }
        buf += n;
        len -= n;
    }
    return 0;
}

/* Reads exactly len bytes; returns 0, OPEN_FAILED or OPEN_TIMEOUT. */
static int recv_all(int fd, char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = recv(fd, buf, len, 0);
        if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK)) {
            return OPEN_TIMEOUT;
        }
        if (n <= 0) {
            return OPEN_FAILED;
        }
        buf += n;
        len -= n;
    }
    return 0;
}

/* RTMP handshake as the client; returns 0, OPEN_FAILED or OPEN_TIMEOUT. */
static int rtmp_handshake(int fd) {
    char c0c1[1 + RTMP_SIG];
    char s0s1s2[1 + 2 * RTMP_SIG];
    c0c1[0] = 3;
    memset(c0c1 + 1, 0, 8);
    for (int i = 9; i < 1 + RTMP_SIG; i++) {
        c0c1[i] = (char) rand();
    }
    if (send_all(fd, c0c1, sizeof(c0c1)) < 0) {
        return OPEN_FAILED;
    }
    int rc = recv_all(fd, s0s1s2, sizeof(s0s1s2));
    if (rc != 0) {
        return rc;
    }
    if (s0s1s2[0] != 3) {
        return OPEN_FAILED;
    }
    /* C2 echoes S1 */
    return send_all(fd, s0s1s2 + 1, RTMP_SIG) < 0 ? OPEN_FAILED : 0;
}

static unsigned long be32(const unsigned char *p) {
    return ((unsigned long) p[0] << 24) | ((unsigned long) p[1] << 16) | ((unsigned long) p[2] << 8) | p[3];
}

/* Duration in seconds from the first MP4 movie header in buf, or 0. */
static float mp4_duration(const unsigned char *buf, size_t len) {
    for (size_t i = 4; i + 4 <= len; i++) {
        if (memcmp(buf + i, "mvhd", 4) != 0) {
            continue;
        }
        const unsigned char *p = buf + i + 4;
        size_t left = len - i - 4;
        if (left >= 20 && p[0] == 0) {
            unsigned long scale = be32(p + 12);
            return scale ? (float) be32(p + 16) / scale : 0;
        }
        if (left >= 32 && p[0] == 1) {
            unsigned long scale = be32(p + 20);
            double duration = (double) be32(p + 24) * 4294967296.0 + be32(p + 28);
            return scale ? (float) (duration / scale) : 0;
        }
        return 0;
    }
    return 0;
}

/* GETs the URL; on a 200 answer sets *duration from its body and returns 0. */
static int http_open(const char *host, int port, const char *path, float *duration) {
    int fd = connect_to(host, port);
    if (fd < 0) {
        return fd;
    }
    size_t cap = strlen(path) + strlen(host) + 128;
    char *request = malloc(cap);
    snprintf(request, cap, "GET %s HTTP/1.0\r\nHost: %s:%d\r\nConnection: close\r\n\r\n", path, host, port);
    int rc = send_all(fd, request, strlen(request));
    free(request);
    if (rc < 0) {
        close(fd);
        return OPEN_FAILED;
    }
    size_t size = 0, room = 64 * 1024;
    unsigned char *buf = malloc(room);
    ssize_t n;
    while (size < MAX_BODY && (n = recv(fd, buf + size, room - size, 0)) > 0) {
        size += n;
        if (size == room && room < MAX_BODY) {
            room *= 2;
            buf = realloc(buf, room);
        }
    }
    int timed_out = size == 0 && n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK);
    close(fd);
    int status = 0;
    unsigned char *body = NULL;
    if (size > 12 && memcmp(buf, "HTTP/1.", 7) == 0) {
        status = atoi((char *) buf + 9);
        for (size_t i = 0; i + 4 <= size; i++) {
            if (memcmp(buf + i, "\r\n\r\n", 4) == 0) {
                body = buf + i + 4;
                break;
            }
        }
    }
    rc = timed_out ? OPEN_TIMEOUT : OPEN_FAILED;
    if (status == 200 && body != NULL) {
        *duration = mp4_duration(body, size - (body - buf));
        rc = 0;
    }
    free(buf);
    return rc;
}

/* Opens the run's URL; returns the socket to keep (live), -3 for none (http), or an OPEN_ error. */
static int open_url(Run *run, float *duration) {
    char scheme[16], host[256];
    int port;
    const char *path;
    *duration = 0;
    if (parse_url(run->url, scheme, sizeof(scheme), host, sizeof(host), &port, &path) != 0) {
        return OPEN_FAILED;
    }
    if (strcmp(scheme, "rtmp") == 0) {
        int fd = connect_to(host, port ? port : 1935);
        if (fd < 0) {
            return fd;
        }
        int rc = rtmp_handshake(fd);
        if (rc != 0) {
            close(fd);
            return rc;
        }
        return fd;
    }
    if (strcmp(scheme, "http") == 0) {
        int rc = http_open(host, port ? port : 80, path, duration);
        return rc == 0 ? -3 : rc;
    }
    return OPEN_FAILED;
}

/* ---- the play thread ---------------------------------------------------------------------- */

static long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

/* True when the live connection was closed by the server; drains what it sent. */
static int connection_closed(int fd) {
    char buf[4096];
    while (wait_fd(fd, POLLIN, 0) > 0) {
        ssize_t n = recv(fd, buf, sizeof(buf), MSG_DONTWAIT);
        if (n == 0 || (n < 0 && errno != EAGAIN && errno != EWOULDBLOCK && errno != EINTR)) {
            return 1;
        }
        if (n < 0) {
            break;
        }
    }
    return 0;
}

static void *play_thread(void *arg) {
    Run *run = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);

    report_state(env, run, 1, 0);
    float duration;
    int fd = open_url(run, &duration);
    if (fd == OPEN_TIMEOUT) {
        report_state(env, run, 9, 0);
    }
    if (fd < 0 && fd != -3) {
        report_state(env, run, 11, fd);
    } else {
        report_state(env, run, 2, (int) duration);
        report_state(env, run, 3, 100);
        report_state(env, run, 5, 0);
        float played = 0;
        long last = now_ms();
        int state = 5;
        while (!stopped(run)) {
            pthread_mutex_lock(&run->lock);
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_nsec += TICK_MS * 1000000L;
            until.tv_sec += until.tv_nsec / 1000000000L;
            until.tv_nsec %= 1000000000L;
            pthread_cond_timedwait(&run->cond, &run->lock, &until);
            int paused = run->paused, seek = run->seek;
            float seek_to = run->seek_to;
            run->seek = 0;
            pthread_mutex_unlock(&run->lock);

            long t = now_ms();
            if (!paused) {
                played += (t - last) / 1000.0f;
            }
            last = t;
            if (seek) {
                if (run->live || seek_to < 0 || (duration > 0 && seek_to > duration)) {
                    report_state(env, run, 8, 0);
                } else {
                    played = seek_to;
                    report_state(env, run, 7, 0);
                }
            }
            if (fd >= 0 && connection_closed(fd)) {
                state = 12;
                break;
            }
            if (duration > 0 && played >= duration) {
                report_time(env, run, duration);
                state = 13;
                break;
            }
            if (!paused) {
                report_time(env, run, played);
            }
        }
        if (state != 5) {
            report_state(env, run, state, state == 12 ? -1 : 0);
        }
    }
    if (fd >= 0) {
        close(fd);
    }
    release_run(env, run);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* ---- JNI ---------------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    srand((unsigned) time(NULL));
    return JNI_VERSION_1_6;
}

static void set_flag(JNIEnv *env, jobject thiz, int paused, int seek, float seek_to) {
    pthread_mutex_lock(&g_lock);
    Session *s = find_session(env, thiz, 0);
    if (s != NULL && s->run != NULL) {
        pthread_mutex_lock(&s->run->lock);
        if (paused >= 0) {
            s->run->paused = paused;
        }
        if (seek) {
            s->run->seek = 1;
            s->run->seek_to = seek_to;
        }
        pthread_cond_broadcast(&s->run->cond);
        pthread_mutex_unlock(&s->run->lock);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeInit(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    find_session(env, thiz, 1);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL Java_com_ixsatro_streamingplayer_Player_nativePlay(JNIEnv *env, jobject thiz,
        jstring url, jint live, jstring path) {
    if (url == NULL) {
        return -1;
    }
    Run *run = calloc(1, sizeof(Run));
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&run->cb_lock, &attr);
    pthread_mutexattr_destroy(&attr);
    pthread_mutex_init(&run->lock, NULL);
    pthread_cond_init(&run->cond, NULL);
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    run->url = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    run->live = live;
    run->player = (*env)->NewGlobalRef(env, thiz);
    run->refs = 2;

    pthread_mutex_lock(&g_lock);
    Session *s = find_session(env, thiz, 1);
    Run *old = s->run;
    s->run = run;
    pthread_mutex_unlock(&g_lock);
    stop_run(env, old);

    pthread_t thread;
    pthread_attr_t tattr;
    pthread_attr_init(&tattr);
    pthread_attr_setdetachstate(&tattr, PTHREAD_CREATE_DETACHED);
    int rc = pthread_create(&thread, &tattr, play_thread, run);
    pthread_attr_destroy(&tattr);
    if (rc != 0) {
        release_run(env, run);
        return -1;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativePause(JNIEnv *env, jobject thiz) {
    set_flag(env, thiz, 1, 0, 0);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeResume(JNIEnv *env, jobject thiz) {
    set_flag(env, thiz, 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeSeek(JNIEnv *env, jobject thiz, jfloat second) {
    set_flag(env, thiz, -1, 1, second);
}

/* No picture and no sound here, so rotating and muting change nothing. */
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeRotate(JNIEnv *env, jobject thiz, jint degrees) {
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeMute(JNIEnv *env, jobject thiz, jboolean enable) {
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeStop(JNIEnv *env, jobject thiz) {
    Run *run = NULL;
    pthread_mutex_lock(&g_lock);
    Session *s = find_session(env, thiz, 0);
    if (s != NULL) {
        run = s->run;
        s->run = NULL;
    }
    pthread_mutex_unlock(&g_lock);
    stop_run(env, run);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeDeinit(JNIEnv *env, jobject thiz) {
    Run *run = NULL;
    pthread_mutex_lock(&g_lock);
    Session **p = &g_sessions;
    while (*p != NULL) {
        Session *s = *p;
        if ((*env)->IsSameObject(env, s->player, thiz)) {
            run = s->run;
            *p = s->next;
            (*env)->DeleteWeakGlobalRef(env, s->player);
            free(s);
        } else {
            p = &s->next;
        }
    }
    pthread_mutex_unlock(&g_lock);
    stop_run(env, run);
}
