/*
 * STAND-IN for the native library "unrar-jniarx" that RarFile loads; the real one is outside code
 * that cannot be had here. This one reads RAR (RAR4 and RAR5) archives through Debian's libarchive.
 * What it cannot do: libarchive cannot decrypt RAR, so an encrypted entry, after the callback's
 * needPassword is asked as the real library asks it, fails with an IOException that says so; and
 * libarchive gives no packed size, so each RarEntry reports its unpacked size as the packed one.
 */
#include <jni.h>
#include <archive.h>
#include <archive_entry.h>
#include <locale.h>
#include <stdlib.h>

#define RAR_SKIP 0

typedef struct {
    struct archive *a;
    struct archive_entry *entry;
    locale_t utf8;
} rar_handle;

static void throw_io(JNIEnv *env, const char *message) {
    jclass c = (*env)->FindClass(env, "java/io/IOException");
    if (c) (*env)->ThrowNew(env, c, message);
}

JNIEXPORT jlong JNICALL Java_com_obrovex_engbook_level1_RAR_RarFile_openArchive(JNIEnv *env, jclass cls, jstring path, jint mode) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    rar_handle *h = calloc(1, sizeof(rar_handle));
    h->utf8 = newlocale(LC_CTYPE_MASK, "C.UTF-8", (locale_t) 0);
    locale_t old = h->utf8 ? uselocale(h->utf8) : (locale_t) 0;
    h->a = archive_read_new();
    archive_read_support_format_rar(h->a);
    archive_read_support_format_rar5(h->a);
    int r = archive_read_open_filename(h->a, p, 65536);
    if (old) uselocale(old);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (r != ARCHIVE_OK) {
        archive_read_free(h->a);
        if (h->utf8) freelocale(h->utf8);
        free(h);
        return 0;
    }
    return (jlong) (intptr_t) h;
}

JNIEXPORT void JNICALL Java_com_obrovex_engbook_level1_RAR_RarFile_closeArchive(JNIEnv *env, jclass cls, jlong handle) {
    rar_handle *h = (rar_handle *) (intptr_t) handle;
    if (!h) return;
    archive_read_free(h->a);
    if (h->utf8) freelocale(h->utf8);
    free(h);
}

JNIEXPORT jobject JNICALL Java_com_obrovex_engbook_level1_RAR_RarFile_readHeader(JNIEnv *env, jclass cls, jlong handle, jobject callback) {
    rar_handle *h = (rar_handle *) (intptr_t) handle;
    if (!h) return NULL;
    locale_t old = h->utf8 ? uselocale(h->utf8) : (locale_t) 0;
    int r = archive_read_next_header(h->a, &h->entry);
    const char *name = r == ARCHIVE_OK || r == ARCHIVE_WARN ? archive_entry_pathname_utf8(h->entry) : NULL;
    if (r == ARCHIVE_OK || r == ARCHIVE_WARN) {
        if (!name) name = archive_entry_pathname(h->entry);
    } else {
        h->entry = NULL;
    }
    if (old) uselocale(old);
    if (!h->entry) return NULL;

    jclass ec = (*env)->FindClass(env, "com/obrovex/engbook/level1/RAR/RarEntry");
    jmethodID ctor = (*env)->GetMethodID(env, ec, "<init>", "(Ljava/lang/String;JJZZ)V");
    jlong size = archive_entry_size(h->entry);
    jboolean dir = archive_entry_filetype(h->entry) == AE_IFDIR;
    jboolean enc = archive_entry_is_encrypted(h->entry) != 0;
    return (*env)->NewObject(env, ec, ctor, (*env)->NewStringUTF(env, name ? name : ""), size, size, dir, enc);
}

JNIEXPORT void JNICALL Java_com_obrovex_engbook_level1_RAR_RarFile_processFile(JNIEnv *env, jclass cls, jlong handle, jint operation, jobject callback) {
    rar_handle *h = (rar_handle *) (intptr_t) handle;
    if (!h || !h->entry) {
        throw_io(env, "no entry to process");
        return;
    }
    if (operation == RAR_SKIP || callback == NULL) {
        if (archive_read_data_skip(h->a) != ARCHIVE_OK) throw_io(env, archive_error_string(h->a));
        return;
    }
    jclass cc = (*env)->GetObjectClass(env, callback);
    if (archive_entry_is_encrypted(h->entry)) {
        jmethodID need = (*env)->GetMethodID(env, cc, "needPassword", "()Ljava/lang/String;");
        jobject password = (*env)->CallObjectMethod(env, callback, need);
        if ((*env)->ExceptionCheck(env)) return;
        throw_io(env, password ? "encrypted entry: libarchive cannot decrypt RAR" : "encrypted entry: no password given");
        return;
    }
    jmethodID data = (*env)->GetMethodID(env, cc, "processData", "([BII)V");
    char buf[65536];
    jbyteArray arr = (*env)->NewByteArray(env, sizeof(buf));
    for (;;) {
        la_ssize_t n = archive_read_data(h->a, buf, sizeof(buf));
        if (n < 0) {
            throw_io(env, archive_error_string(h->a));
            return;
        }
        if (n == 0) break;
        (*env)->SetByteArrayRegion(env, arr, 0, (jsize) n, (const jbyte *) buf);
        (*env)->CallVoidMethod(env, callback, data, arr, 0, (jint) n);
        if ((*env)->ExceptionCheck(env)) return;
    }
    (*env)->DeleteLocalRef(env, arr);
}
