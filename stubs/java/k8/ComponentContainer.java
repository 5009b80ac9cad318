// Stand-in for Firebase components' ComponentContainer (firebase-components is
// not on the class path; Firebase is a stand-in here); only its type is named.
package k8;

public interface ComponentContainer {
}
