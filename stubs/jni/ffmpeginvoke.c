/*
 * Stand-in for Videokit's native library libffmpeginvoke (third-party, not to be had here):
 * VideokitInvoke.runInvoke(path, options) runs the machine's ffmpeg with options[1..], calls
 * receive_message(String) with each frame number that ffmpeg reports, and returns when it ends.
 * path names the library on a device and is not needed. "-sameq", an option of the old ffmpeg
 * that today's refuses, is dropped.
 */
#include <jni.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static const char *const head[] = {"ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error",
		"-nostats", "-progress", "pipe:1"};
#define HEAD (sizeof head / sizeof head[0])

JNIEXPORT void JNICALL Java_uk_co_brademex_videokit_VideokitInvoke_runInvoke(JNIEnv *env,
		jobject thiz, jstring path, jobjectArray options)
{
	jsize n = (*env)->GetArrayLength(env, options), i;
	jstring *strings = calloc(n, sizeof *strings);
	const char **chars = calloc(n, sizeof *chars);
	char **argv = calloc(HEAD + n + 1, sizeof *argv);
	size_t argc;
	jmethodID receive = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
			"receive_message", "(Ljava/lang/String;)V");
	posix_spawn_file_actions_t actions;
	int fd[2], status;
	pid_t pid;

	for (argc = 0; argc < HEAD; argc++) {
		argv[argc] = (char *) head[argc];
	}
	for (i = 1; i < n; i++) {
		strings[i] = (*env)->GetObjectArrayElement(env, options, i);
		chars[i] = (*env)->GetStringUTFChars(env, strings[i], NULL);
		if (strcmp(chars[i], "-sameq") != 0) {
			argv[argc++] = (char *) chars[i];
		}
	}
	argv[argc] = NULL;

	if (pipe(fd) == 0) {
		posix_spawn_file_actions_init(&actions);
		posix_spawn_file_actions_adddup2(&actions, fd[1], STDOUT_FILENO);
		posix_spawn_file_actions_addclose(&actions, fd[0]);
		posix_spawn_file_actions_addclose(&actions, fd[1]);
		if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0) {
			char line[256];
			FILE *progress;
			close(fd[1]);
			progress = fdopen(fd[0], "r");
			while (fgets(line, sizeof line, progress)) {
				if (strncmp(line, "frame=", 6) == 0) {
					jstring frame = (*env)->NewStringUTF(env, line + 6);
					(*env)->CallVoidMethod(env, thiz, receive, frame);
					(*env)->DeleteLocalRef(env, frame);
				}
			}
			fclose(progress);
			waitpid(pid, &status, 0);
		} else {
			perror("ffmpeg");
			close(fd[0]);
			close(fd[1]);
		}
		posix_spawn_file_actions_destroy(&actions);
	}

	for (i = 1; i < n; i++) {
		(*env)->ReleaseStringUTFChars(env, strings[i], chars[i]);
	}
	free(argv);
	free(chars);
	free(strings);
}
