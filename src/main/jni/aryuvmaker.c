/*
 * libaryuvmaker: YuvMaker's native side. Writes RGBA frames to a raw planar YUV 4:2:0 file
 * (Y plane, then U, then V, BT.601), as the encoder reads it with -pix_fmt yuv420p -s WxH.
 * One recording at a time: ready() sets it up anew.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static char path[4096];
static int width, height;
static FILE *out;
static int started; /* a start() since ready(): later starts append */
static int writing;

static void close_file(void)
{
	if (out) {
		fclose(out);
		out = NULL;
	}
	writing = 0;
}

JNIEXPORT void JNICALL Java_com_garletia_anehelper_YuvMaker_ready(JNIEnv *env, jobject thiz,
		jstring outfile, jint w, jint h)
{
	const char *s = (*env)->GetStringUTFChars(env, outfile, NULL);
	close_file();
	snprintf(path, sizeof path, "%s", s);
	(*env)->ReleaseStringUTFChars(env, outfile, s);
	width = w;
	height = h;
	started = 0;
}

JNIEXPORT void JNICALL Java_com_garletia_anehelper_YuvMaker_start(JNIEnv *env, jobject thiz)
{
	if (!out) {
		out = fopen(path, started ? "ab" : "wb");
	}
	started = 1;
	writing = out != NULL;
}

JNIEXPORT void JNICALL Java_com_garletia_anehelper_YuvMaker_pause(JNIEnv *env, jobject thiz)
{
	writing = 0;
}

JNIEXPORT void JNICALL Java_com_garletia_anehelper_YuvMaker_stop(JNIEnv *env, jobject thiz)
{
	close_file();
}

JNIEXPORT void JNICALL Java_com_garletia_anehelper_YuvMaker_cancel(JNIEnv *env, jobject thiz)
{
	close_file();
}

JNIEXPORT void JNICALL Java_com_garletia_anehelper_YuvMaker_addFrame(JNIEnv *env, jobject thiz,
		jbyteArray rgbaArray)
{
	int cw = width / 2, ch = height / 2, x, y, dx, dy;
	size_t ysize = (size_t) width * height, csize = (size_t) cw * ch;
	unsigned char *yuv, *u, *v;
	jbyte *rgba;

	if (!writing || (*env)->GetArrayLength(env, rgbaArray) < (jsize) (ysize * 4)) {
		return;
	}
	yuv = malloc(ysize + 2 * csize);
	if (!yuv) {
		return;
	}
	u = yuv + ysize;
	v = u + csize;
	rgba = (*env)->GetByteArrayElements(env, rgbaArray, NULL);
	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			const unsigned char *p = (const unsigned char *) rgba + ((size_t) y * width + x) * 4;
			yuv[(size_t) y * width + x] = ((66 * p[0] + 129 * p[1] + 25 * p[2] + 128) >> 8) + 16;
		}
	}
	/* each chroma sample from the mean colour of its 2x2 block */
	for (y = 0; y < ch; y++) {
		for (x = 0; x < cw; x++) {
			int r = 0, g = 0, b = 0;
			for (dy = 0; dy < 2; dy++) {
				for (dx = 0; dx < 2; dx++) {
					const unsigned char *p = (const unsigned char *) rgba
							+ ((size_t) (2 * y + dy) * width + 2 * x + dx) * 4;
					r += p[0];
					g += p[1];
					b += p[2];
				}
			}
			r = (r + 2) / 4;
			g = (g + 2) / 4;
			b = (b + 2) / 4;
			u[(size_t) y * cw + x] = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
			v[(size_t) y * cw + x] = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
		}
	}
	(*env)->ReleaseByteArrayElements(env, rgbaArray, rgba, JNI_ABORT);
	fwrite(yuv, 1, ysize + 2 * csize, out);
	fflush(out);
	free(yuv);
}
