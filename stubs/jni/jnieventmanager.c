/*
 * Stand-in for libjnieventmanager, the device's service bus behind common.mcspevtmanager.McspCompCommun.
 * The event calls succeed and do nothing; MCSP_InvokeService answers the "mcspcfg" service from an
 * in-memory section/key store kept as the text an ini file holds, in the layouts CfgManager uses:
 * request section at 0 (32 bytes), key at 32 (64 bytes), value from 96; the path alone for the file
 * commands; reply is the value (text, or a 4-byte little-endian int/float) or a 4-byte status.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SECTION_SIZE 32
#define KEY_OFFSET   32
#define KEY_SIZE     64
#define VALUE_OFFSET (KEY_OFFSET + KEY_SIZE)
#define VALUE_SIZE   992
#define RESULT_OK        0
#define RESULT_ERROR     (-1)
#define RESULT_NOT_FOUND 404

enum {
    CMD_INIT = 0x40C001, CMD_CONTAINS, CMD_READ_STRING, CMD_READ_INT, CMD_READ_FLOAT, CMD_READ_BOOL,
    CMD_WRITE_STRING, CMD_WRITE_INT, CMD_WRITE_FLOAT, CMD_WRITE_BOOL, CMD_REMOVE_KEY,
    CMD_UPDATE_FROM_FS = 0x40C00F, CMD_DOWNLOAD_TO_FS
};

struct entry {
    char section[SECTION_SIZE + 1];
    char key[KEY_SIZE + 1];
    char value[VALUE_SIZE + 1];
    struct entry *next;
};

static struct entry *entries = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Copies a zero-padded field of at most size bytes into a terminated string. */
static void field(char *dst, const unsigned char *src, int size)
{
    memcpy(dst, src, size);
    dst[size] = '\0';
}

static struct entry **find(const char *section, const char *key)
{
    struct entry **e = &entries;
    while (*e != NULL && (strcmp((*e)->section, section) != 0 || strcmp((*e)->key, key) != 0)) {
        e = &(*e)->next;
    }
    return e;
}

static void put(const char *section, const char *key, const char *value)
{
    struct entry **e = find(section, key);
    if (*e == NULL) {
        *e = calloc(1, sizeof(struct entry));
        snprintf((*e)->section, sizeof((*e)->section), "%s", section);
        snprintf((*e)->key, sizeof((*e)->key), "%s", key);
    }
    snprintf((*e)->value, sizeof((*e)->value), "%s", value);
}

static void clear(void)
{
    while (entries != NULL) {
        struct entry *next = entries->next;
        free(entries);
        entries = next;
    }
}

static int32_t get_le(const unsigned char *b)
{
    return (int32_t) ((uint32_t) b[0] | (uint32_t) b[1] << 8 | (uint32_t) b[2] << 16 | (uint32_t) b[3] << 24);
}

static int set_le(unsigned char *out, int32_t value)
{
    for (int i = 0; i < 4; i++) {
        out[i] = (unsigned char) ((uint32_t) value >> (8 * i));
    }
    return 4;
}

static int load(const char *path)
{
    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return RESULT_ERROR;
    }
    char line[SECTION_SIZE + KEY_SIZE + VALUE_SIZE + 8];
    char section[SECTION_SIZE + 1] = "";
    while (fgets(line, sizeof(line), f) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        char *eq = strchr(line, '=');
        if (line[0] == '[' && strchr(line, ']') != NULL) {
            *strchr(line, ']') = '\0';
            snprintf(section, sizeof(section), "%s", line + 1);
        } else if (eq != NULL) {
            *eq = '\0';
            put(section, line, eq + 1);
        }
    }
    fclose(f);
    return RESULT_OK;
}

static int save(const char *path)
{
    FILE *f = fopen(path, "w");
    if (f == NULL) {
        return RESULT_ERROR;
    }
    for (struct entry *s = entries; s != NULL; s = s->next) {
        struct entry *first = entries;
        while (strcmp(first->section, s->section) != 0) {
            first = first->next;
        }
        if (first != s) {
            continue;
        }
        fprintf(f, "[%s]\n", s->section);
        for (struct entry *e = s; e != NULL; e = e->next) {
            if (strcmp(e->section, s->section) == 0) {
                fprintf(f, "%s=%s\n", e->key, e->value);
            }
        }
    }
    return fclose(f) == 0 ? RESULT_OK : RESULT_ERROR;
}

/* Runs one command; writes the reply into out and returns the result code. */
static int invoke(int cmd, const unsigned char *in, int inSize, unsigned char *out, int *outSize)
{
    char section[SECTION_SIZE + 1], key[KEY_SIZE + 1], value[VALUE_SIZE + 1], text[32];
    int reply = 0;

    if (cmd == CMD_INIT) {
        clear();
        *outSize = 0;
        return RESULT_OK;
    }
    if (cmd == CMD_UPDATE_FROM_FS || cmd == CMD_DOWNLOAD_TO_FS) {
        char path[4096];
        field(path, in, inSize < (int) sizeof(path) ? inSize : (int) sizeof(path) - 1);
        *outSize = set_le(out, cmd == CMD_UPDATE_FROM_FS ? load(path) : save(path));
        return RESULT_OK;
    }
    if (inSize < VALUE_OFFSET) {
        return RESULT_ERROR;
    }
    field(section, in, SECTION_SIZE);
    field(key, in + KEY_OFFSET, KEY_SIZE);
    field(value, in + VALUE_OFFSET, inSize - VALUE_OFFSET < VALUE_SIZE ? inSize - VALUE_OFFSET : VALUE_SIZE);
    struct entry **e = find(section, key);

    switch (cmd) {
    case CMD_WRITE_STRING:
    case CMD_WRITE_BOOL:
        put(section, key, value);
        break;
    case CMD_WRITE_INT:
        snprintf(text, sizeof(text), "%d", (int) get_le(in + VALUE_OFFSET));
        put(section, key, text);
        break;
    case CMD_WRITE_FLOAT: {
        union { int32_t bits; float f; } v = { get_le(in + VALUE_OFFSET) };
        snprintf(text, sizeof(text), "%.9g", v.f);
        put(section, key, text);
        break;
    }
    case CMD_CONTAINS:
    case CMD_REMOVE_KEY:
    case CMD_READ_STRING:
    case CMD_READ_INT:
    case CMD_READ_FLOAT:
    case CMD_READ_BOOL:
        if (*e == NULL) {
            return RESULT_NOT_FOUND;
        }
        if (cmd == CMD_REMOVE_KEY) {
            struct entry *gone = *e;
            *e = gone->next;
            free(gone);
        } else if (cmd == CMD_READ_STRING) {
            int n = (int) strlen((*e)->value);
            n = n < *outSize ? n : *outSize;
            memcpy(out, (*e)->value, n);
            *outSize = n;
            return RESULT_OK;
        } else if (cmd == CMD_READ_FLOAT) {
            union { float f; int32_t bits; } v = { strtof((*e)->value, NULL) };
            reply = v.bits;
        } else if (cmd == CMD_READ_BOOL) {
            reply = strcmp((*e)->value, "true") == 0 ? 1 : (int) strtol((*e)->value, NULL, 10);
        } else if (cmd == CMD_READ_INT) {
            reply = (int) strtol((*e)->value, NULL, 10);
        }
        break;
    default:
        return RESULT_ERROR;
    }
    *outSize = set_le(out, reply);
    return RESULT_OK;
}

static int is_cfg(JNIEnv *env, jstring serviceID)
{
    const char *service = (*env)->GetStringUTFChars(env, serviceID, NULL);
    int known = strcmp(service, "mcspcfg") == 0;
    (*env)->ReleaseStringUTFChars(env, serviceID, service);
    return known;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1InvokeService(JNIEnv *env, jobject self,
        jstring serviceID, jint workMode, jbyteArray inData, jint inDataSize, jbyteArray outData, jintArray acturalSize)
{
    if (!is_cfg(env, serviceID)) {
        return RESULT_ERROR;
    }

    int inSize = inDataSize < (*env)->GetArrayLength(env, inData) ? inDataSize : (*env)->GetArrayLength(env, inData);
    jint outSize;
    (*env)->GetIntArrayRegion(env, acturalSize, 0, 1, &outSize);
    if (outSize > (*env)->GetArrayLength(env, outData)) {
        outSize = (*env)->GetArrayLength(env, outData);
    }
    unsigned char *in = malloc(inSize > 0 ? inSize : 1);
    unsigned char *out = calloc(outSize > 4 ? outSize : 4, 1);
    (*env)->GetByteArrayRegion(env, inData, 0, inSize, (jbyte *) in);

    pthread_mutex_lock(&lock);
    int written = outSize;
    int result = invoke(workMode, in, inSize, out, &written);
    pthread_mutex_unlock(&lock);

    if (result == RESULT_OK) {
        written = written < outSize ? written : outSize;
        (*env)->SetByteArrayRegion(env, outData, 0, written, (jbyte *) out);
        (*env)->SetIntArrayRegion(env, acturalSize, 0, 1, &written);
    }
    free(in);
    free(out);
    return result;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1QueryService(JNIEnv *env, jobject self,
        jstring serviceID)
{
    return is_cfg(env, serviceID) ? RESULT_OK : RESULT_ERROR;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1SrvEvt_1Init(JNIEnv *env, jobject self)
{
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1SrvEvt_1Uninit(JNIEnv *env, jobject self)
{
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1EVTSubscribe(JNIEnv *env, jobject self,
        jintArray eventIDs, jint nums)
{
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1EVTUnsubscribe(JNIEnv *env, jobject self,
        jintArray eventIDs, jint nums)
{
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1EVTPost(JNIEnv *env, jobject self,
        jint eventID, jbyteArray eventParam, jint paramSize)
{
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1RegisterMethod(JNIEnv *env, jobject self,
        jobject methodObj, jstring serviceID, jstring methodName, jstring description)
{
    return RESULT_OK;
}
