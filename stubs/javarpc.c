/*
 * Stands in for the native form engine libjavarpc.so that runner loads through javarpc.
 * It has only the two calls runner makes, Java_javarpc_rpcinit and Java_javarpc_rformexit,
 * and writes one line per call on the process's own stdout (runner moves only Java's
 * System.out to its log files), so a run can read which calls came in and in what order.
 */
#include <jni.h>
#include <stdio.h>

static int initialised = 0;
static int forms = 0;

/* 0 on the first call, -1 when the engine is already initialised. */
JNIEXPORT jint JNICALL Java_javarpc_rpcinit(JNIEnv *env, jobject obj)
{
	if (initialised) {
		printf("rpcinit again\n");
		fflush(stdout);
		return -1;
	}
	initialised = 1;
	printf("rpcinit\n");
	fflush(stdout);
	return 0;
}

/* Records the form's exit code; returns how many forms ended so far, -1 before rpcinit. */
JNIEXPORT jint JNICALL Java_javarpc_rformexit(JNIEnv *env, jobject obj, jint code)
{
	if (!initialised) {
		printf("rformexit %d without rpcinit\n", (int) code);
		fflush(stdout);
		return -1;
	}
	forms++;
	printf("rformexit %d\n", (int) code);
	fflush(stdout);
	return forms;
}
