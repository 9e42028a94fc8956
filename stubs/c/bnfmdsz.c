/*
 * Stand-in for the native library "ibnfmdsz" behind com.jaltano.bnnative.BnFmdsz, which is missing
 * from the first commit. Any reversible encoding shared with the back-end stand-in
 * (stubs/java/stubserver/BackendServer.java) serves; this one is:
 *   textEncode(ctx, text, key) = last two characters of key ("00" if key is shorter)
 *                                + T(Base64(UTF-8 bytes of text))
 *   textDecode(ctx, E)         = T^-1(E), the Base64 text, not decoded further
 * where T moves each Base64 alphabet character 7 places on in that alphabet (wrapping) and leaves
 * '=' as is. So WZSdkManager.deCode(getEnCode(x)) == x.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Moves every alphabet character of s by places, in place; '=' is not in the alphabet and stays. */
static void rotate(char *s, int places) {
    for (; *s; s++) {
        const char *p = strchr(ALPHABET, *s);
        if (p) {
            *s = ALPHABET[(p - ALPHABET + places) % 64];
        }
    }
}

JNIEXPORT jstring JNICALL Java_com_jaltano_bnnative_BnFmdsz_textEncode(JNIEnv *env, jobject thiz, jobject context,
        jstring text, jstring key) {
    // UTF-8 through String.getBytes, since GetStringUTFChars gives modified UTF-8.
    jmethodID getBytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, text), "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray array = (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, array);
    unsigned char *in = (unsigned char *) (*env)->GetByteArrayElements(env, array, NULL);
    char *out = malloc(2 + 4 * ((n + 2) / 3) + 1);

    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t kn = strlen(k);
    out[0] = kn < 2 ? '0' : k[kn - 2];
    out[1] = kn < 2 ? '0' : k[kn - 1];
    (*env)->ReleaseStringUTFChars(env, key, k);

    char *o = out + 2;
    for (jsize i = 0; i < n; i += 3) {
        unsigned long v = (unsigned long) in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        *o++ = ALPHABET[v >> 18 & 63];
        *o++ = ALPHABET[v >> 12 & 63];
        *o++ = i + 1 < n ? ALPHABET[v >> 6 & 63] : '=';
        *o++ = i + 2 < n ? ALPHABET[v & 63] : '=';
    }
    *o = '\0';
    (*env)->ReleaseByteArrayElements(env, array, (jbyte *) in, JNI_ABORT);

    rotate(out + 2, 7);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_jaltano_bnnative_BnFmdsz_textDecode(JNIEnv *env, jobject thiz, jobject context,
        jstring text) {
    const char *t = (*env)->GetStringUTFChars(env, text, NULL);
    char *out = strdup(t);
    (*env)->ReleaseStringUTFChars(env, text, t);
    rotate(out, 64 - 7);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
