/*
 * Lambda that builds a new LargestVideoListLiveData on every call.
 */
package com.raldebex.md.datamanager.impl

val largestVideoListLiveDataProvider={ LargestVideoListLiveData()}
