// Stand-in for Firebase components' ComponentContainer (firebase-components is
// not on the class path; Firebase is a stand-in here); only its type is named.
package com.google.firebase.components;

public interface ComponentContainer {
}
