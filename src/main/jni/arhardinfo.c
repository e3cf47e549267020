/* libarhardinfo: HardInfo's native side. */
#include <jni.h>
#include <unistd.h>

/* The number of CPU cores that are online. */
JNIEXPORT jint JNICALL Java_com_garletia_anehelper_HardInfo_getCPU(JNIEnv *env, jobject thiz)
{
	return (jint) sysconf(_SC_NPROCESSORS_ONLN);
}
