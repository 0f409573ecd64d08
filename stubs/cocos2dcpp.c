/*
 * Stand-in for the game's native library libcocos2dcpp.so (the C++ game is not part of this project).
 * Each native method that DiamondGirl declares logs its call and arguments through
 * android.util.Log under the tag "cocos2dcpp", so that a run or a test reads what the game was handed.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FN(name) Java_jp_co_welrovan_diamondgirl_DiamondGirl_##name

static void log_call(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "cocos2dcpp");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
}

/* logs a call formatted as printf does */
static void log_format(JNIEnv *env, const char *format, ...)
{
	char buf[256];
	va_list args;
	va_start(args, format);
	vsnprintf(buf, sizeof buf, format, args);
	va_end(args);
	log_call(env, buf);
}

static void cat(char *buf, size_t size, const char *s)
{
	strncat(buf, s, size - strlen(buf) - 1);
}

/* appends a Java string to buf */
static void cat_string(JNIEnv *env, char *buf, size_t size, jstring s)
{
	const char *chars;
	if (s == NULL) {
		cat(buf, size, "null");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	cat(buf, size, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* appends a Java string array to buf as [a, b, ...] */
static void cat_array(JNIEnv *env, char *buf, size_t size, jobjectArray a)
{
	jsize i, n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	cat(buf, size, "[");
	for (i = 0; i < n; i++) {
		if (i > 0) cat(buf, size, ", ");
		cat_string(env, buf, size, (jstring)(*env)->GetObjectArrayElement(env, a, i));
	}
	cat(buf, size, "]");
}

#define B(v) ((v) ? "true" : "false")

JNIEXPORT void JNICALL FN(keyBackEvent)(JNIEnv *env, jobject self) { log_call(env, "keyBackEvent()"); }
JNIEXPORT void JNICALL FN(openingMovieEnd)(JNIEnv *env, jobject self) { log_call(env, "openingMovieEnd()"); }
JNIEXPORT void JNICALL FN(cocosEnd)(JNIEnv *env, jobject self) { log_call(env, "cocosEnd()"); }
JNIEXPORT void JNICALL FN(onCBCloseEndCard)(JNIEnv *env, jclass cls) { log_call(env, "onCBCloseEndCard()"); }
JNIEXPORT void JNICALL FN(onInitializedSDK)(JNIEnv *env, jclass cls) { log_call(env, "onInitializedSDK()"); }

JNIEXPORT void JNICALL FN(addTicket)(JNIEnv *env, jobject self, jint price)
{
	log_format(env, "addTicket(%d)", price);
}

JNIEXPORT void JNICALL FN(showAfterBanner)(JNIEnv *env, jobject self, jboolean res)
{
	log_format(env, "showAfterBanner(%s)", B(res));
}

JNIEXPORT void JNICALL FN(onSendMailResult)(JNIEnv *env, jclass cls, jboolean ok)
{
	log_format(env, "onSendMailResult(%s)", B(ok));
}

JNIEXPORT void JNICALL FN(enableBGMSound)(JNIEnv *env, jclass cls, jboolean enable)
{
	log_format(env, "enableBGMSound(%s)", B(enable));
}

JNIEXPORT void JNICALL FN(setTimezoneOffset)(JNIEnv *env, jclass cls, jint minutes)
{
	log_format(env, "setTimezoneOffset(%d)", minutes);
}

JNIEXPORT void JNICALL FN(onSelectedLanguage)(JNIEnv *env, jclass cls, jint lang)
{
	log_format(env, "onSelectedLanguage(%d)", lang);
}

JNIEXPORT void JNICALL FN(onAdmobRewardVideoFinished)(JNIEnv *env, jclass cls, jboolean rewarded, jint req)
{
	log_format(env, "onAdmobRewardVideoFinished(%s, %d)", B(rewarded), req);
}

JNIEXPORT void JNICALL FN(onCBAdFinished)(JNIEnv *env, jclass cls, jboolean rewarded, jint req)
{
	log_format(env, "onCBAdFinished(%s, %d)", B(rewarded), req);
}

JNIEXPORT void JNICALL FN(onPurchase)(JNIEnv *env, jclass cls, jstring id)
{
	char buf[512] = "onPurchase(";
	cat_string(env, buf, sizeof buf, id);
	cat(buf, sizeof buf, ")");
	log_call(env, buf);
}

JNIEXPORT void JNICALL FN(onFinishedPurchase)(JNIEnv *env, jclass cls, jint ret, jstring sku)
{
	char buf[512];
	snprintf(buf, sizeof buf, "onFinishedPurchase(%d, ", ret);
	cat_string(env, buf, sizeof buf, sku);
	cat(buf, sizeof buf, ")");
	log_call(env, buf);
}

JNIEXPORT void JNICALL FN(onSuccessGetProductId)(JNIEnv *env, jclass cls, jobjectArray ids,
		jobjectArray titles, jobjectArray descriptions, jobjectArray prices)
{
	char buf[4096] = "onSuccessGetProductId(";
	cat_array(env, buf, sizeof buf, ids);
	cat(buf, sizeof buf, ", ");
	cat_array(env, buf, sizeof buf, titles);
	cat(buf, sizeof buf, ", ");
	cat_array(env, buf, sizeof buf, descriptions);
	cat(buf, sizeof buf, ", ");
	cat_array(env, buf, sizeof buf, prices);
	cat(buf, sizeof buf, ")");
	log_call(env, buf);
}
