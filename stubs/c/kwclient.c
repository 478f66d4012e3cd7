/*
 * Stand-in for the native kwclient library that com.zenrevik.kclient.KClientJNI loads.
 * init answers 0; request answers through the callback with the text KwHelper parses,
 * "url=<stream url>\r\n", the URL being the Java system property "kwclient.url" (the
 * catalogue stand-in's listen address) followed by the request's rid.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_zenrevik_kclient_KClientJNI_init(JNIEnv *env, jclass cls, jstring parent) {
	return 0;
}

static int request_id = 0;

JNIEXPORT jint JNICALL Java_com_zenrevik_kclient_KClientJNI_request(JNIEnv *env, jclass cls, jstring param, jobject cb) {
	char rid[128] = "";
	char reply[1024];
	const char *p = (*env)->GetStringUTFChars(env, param, NULL);
	const char *r = strstr(p, "rid=");
	if (r != NULL) {
		sscanf(r + 4, "%127[^&]", rid);
	}
	(*env)->ReleaseStringUTFChars(env, param, p);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring base = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, "kwclient.url"));
	int status = base == NULL ? -1 : 0;
	if (base == NULL) {
		snprintf(reply, sizeof(reply), "err=no server\r\n");
	} else {
		const char *b = (*env)->GetStringUTFChars(env, base, NULL);
		snprintf(reply, sizeof(reply), "url=%s%s\r\n", b, rid);
		(*env)->ReleaseStringUTFChars(env, base, b);
	}

	int id = ++request_id;
	jsize len = (jsize) strlen(reply);
	jbyteArray data = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, data, 0, len, (const jbyte *) reply);
	jclass cbClass = (*env)->GetObjectClass(env, cb);
	jmethodID run = (*env)->GetMethodID(env, cbClass, "run", "(II[B)V");
	(*env)->CallVoidMethod(env, cb, run, id, status, data);
	return id;
}
