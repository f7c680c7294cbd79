/*
 * Stand-in for libnative, the game engine and renderer (not rebuilt here). It implements every
 * native method of MainActivity and Billing by logging its name and arguments through
 * android.util.Log.i with tag "native", and gives plain answers: crash reporting, ads and GDPR on,
 * targeting off, fullscreen on, nativeDraw 0, nativeGoBack 0, every other int 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define MAIN(name) Java_com_valdaren_android_cards_common_MainActivity_##name
#define BILLING(name) Java_com_valdaren_android_cards_common_Billing_##name

static void logNative(JNIEnv *env, const char *format, ...) {
	char buffer[1024];
	va_list args;

	va_start(args, format);
	vsnprintf(buffer, sizeof(buffer), format, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "native");
	jstring msg = (*env)->NewStringUTF(env, buffer);

	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* The result of a String-returning method of obj (null gives "null"), copied into out */
static const char *callString(JNIEnv *env, jobject obj, const char *method, char *out, size_t size) {
	jstring str = NULL;

	if (obj != NULL) {
		jclass cls = (*env)->GetObjectClass(env, obj);
		jmethodID mid = (*env)->GetMethodID(env, cls, method, "()Ljava/lang/String;");

		str = (jstring) (*env)->CallObjectMethod(env, obj, mid);
		(*env)->DeleteLocalRef(env, cls);
	}

	if (str == NULL) {
		snprintf(out, size, "null");
	} else {
		const char *chars = (*env)->GetStringUTFChars(env, str, NULL);

		snprintf(out, size, "%s", chars);
		(*env)->ReleaseStringUTFChars(env, str, chars);
		(*env)->DeleteLocalRef(env, str);
	}

	return out;
}

static const char *toString(JNIEnv *env, jobject obj, char *out, size_t size) {
	return callString(env, obj, "toString", out, size);
}

/* The SKUs of an array of Purchase or SkuDetails, comma separated */
static const char *skus(JNIEnv *env, jobjectArray items, char *out, size_t size) {
	jsize count = items == NULL ? 0 : (*env)->GetArrayLength(env, items);
	size_t used = 0;

	out[0] = '\0';
	for (jsize i = 0; i < count && used < size; i++) {
		char sku[256];
		jobject item = (*env)->GetObjectArrayElement(env, items, i);

		used += snprintf(out + used, size - used, "%s%s", i == 0 ? "" : ",",
		                 callString(env, item, "getSku", sku, sizeof(sku)));
		(*env)->DeleteLocalRef(env, item);
	}

	return out;
}

// MainActivity

JNIEXPORT void JNICALL MAIN(staticNativeInit)(JNIEnv *env, jclass cls, jstring manufacturer, jstring model) {
	char a[256], b[256];

	logNative(env, "staticNativeInit %s %s", toString(env, manufacturer, a, sizeof(a)),
	     toString(env, model, b, sizeof(b)));
}

JNIEXPORT void JNICALL MAIN(nativeInit)(JNIEnv *env, jobject self, jobject assets, jstring filesDir,
                                        jstring cacheDir, jstring language, jstring appName,
                                        jstring version, jstring timezone) {
	char a[256], b[256], c[64], d[128], e[64], f[64];

	logNative(env, "nativeInit assets=%s files=%s cache=%s language=%s app=%s version=%s timezone=%s",
	     assets == NULL ? "null" : "set",
	     toString(env, filesDir, a, sizeof(a)), toString(env, cacheDir, b, sizeof(b)),
	     toString(env, language, c, sizeof(c)), toString(env, appName, d, sizeof(d)),
	     toString(env, version, e, sizeof(e)), toString(env, timezone, f, sizeof(f)));
}

JNIEXPORT jboolean JNICALL MAIN(nativeWithCrashs)(JNIEnv *env, jobject self) {
	logNative(env, "nativeWithCrashs");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL MAIN(nativeWithAds)(JNIEnv *env, jobject self) {
	logNative(env, "nativeWithAds");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL MAIN(nativeWithGDPR)(JNIEnv *env, jobject self) {
	logNative(env, "nativeWithGDPR");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL MAIN(nativeWithTargeting)(JNIEnv *env, jobject self) {
	logNative(env, "nativeWithTargeting");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL MAIN(nativeOnAdEvent)(JNIEnv *env, jobject self, jint adType, jint event, jint network) {
	logNative(env, "nativeOnAdEvent %d %d %d", adType, event, network);
}

JNIEXPORT jint JNICALL MAIN(nativeResume)(JNIEnv *env, jobject self) {
	logNative(env, "nativeResume");
	return 0;
}

JNIEXPORT jint JNICALL MAIN(nativeSuspend)(JNIEnv *env, jobject self) {
	logNative(env, "nativeSuspend");
	return 0;
}

JNIEXPORT void JNICALL MAIN(nativeFinish)(JNIEnv *env, jobject self) {
	logNative(env, "nativeFinish");
}

JNIEXPORT jint JNICALL MAIN(nativeSave)(JNIEnv *env, jobject self) {
	logNative(env, "nativeSave");
	return 0;
}

JNIEXPORT void JNICALL MAIN(nativeReshape)(JNIEnv *env, jobject self, jint width, jint height) {
	logNative(env, "nativeReshape %d %d", width, height);
}

JNIEXPORT jint JNICALL MAIN(nativeDraw)(JNIEnv *env, jobject self) {
	logNative(env, "nativeDraw");
	return 0;
}

JNIEXPORT void JNICALL MAIN(nativeMotion)(JNIEnv *env, jobject self, jint action, jint x, jint y) {
	logNative(env, "nativeMotion %d %d %d", action, x, y);
}

JNIEXPORT void JNICALL MAIN(nativeGlInit)(JNIEnv *env, jobject self, jint width, jint height, jfloat xdpi, jfloat ydpi) {
	logNative(env, "nativeGlInit %d %d %.1f %.1f", width, height, xdpi, ydpi);
}

JNIEXPORT void JNICALL MAIN(nativeHandleTimer)(JNIEnv *env, jobject self, jint step, jint slot) {
	logNative(env, "nativeHandleTimer %d %d", step, slot);
}

JNIEXPORT void JNICALL MAIN(nativeToggleMenu)(JNIEnv *env, jobject self) {
	logNative(env, "nativeToggleMenu");
}

JNIEXPORT jint JNICALL MAIN(nativeGoBack)(JNIEnv *env, jobject self) {
	logNative(env, "nativeGoBack");
	return 0;
}

JNIEXPORT void JNICALL MAIN(nativeKeyboardDisplay)(JNIEnv *env, jobject self, jint bottomY, jint topY) {
	logNative(env, "nativeKeyboardDisplay %d %d", bottomY, topY);
}

JNIEXPORT jboolean JNICALL MAIN(nativeGetFullscreen)(JNIEnv *env, jobject self) {
	logNative(env, "nativeGetFullscreen");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL MAIN(nativeKeyboardKey)(JNIEnv *env, jobject self, jint keychar) {
	logNative(env, "nativeKeyboardKey %d", keychar);
}

JNIEXPORT void JNICALL MAIN(nativeBtDiscovery)(JNIEnv *env, jobject self, jobject device) {
	char address[64];

	logNative(env, "nativeBtDiscovery %s", callString(env, device, "getAddress", address, sizeof(address)));
}

JNIEXPORT void JNICALL MAIN(nativeBtUncovered)(JNIEnv *env, jobject self, jint ok) {
	logNative(env, "nativeBtUncovered %d", ok);
}

// Billing

JNIEXPORT void JNICALL BILLING(onPurchases)(JNIEnv *env, jobject self, jint responseCode,
                                          jobjectArray purchases, jboolean fromQueryPurchases) {
	char list[1024];

	logNative(env, "onPurchases %d [%s] %d", responseCode, skus(env, purchases, list, sizeof(list)),
	     fromQueryPurchases);
}

JNIEXPORT void JNICALL BILLING(onSubsSupport)(JNIEnv *env, jobject self, jlong requestId, jboolean isSupported) {
	logNative(env, "onSubsSupport %lld %d", (long long) requestId, isSupported);
}

JNIEXPORT void JNICALL BILLING(onSkuDetails)(JNIEnv *env, jobject self, jint responseCode,
                                           jobjectArray details, jlong requestId) {
	char list[1024];

	logNative(env, "onSkuDetails %d [%s] %lld", responseCode, skus(env, details, list, sizeof(list)),
	     (long long) requestId);
}
