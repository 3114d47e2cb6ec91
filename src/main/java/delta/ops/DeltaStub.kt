/*
 * Declares an empty public class with no members or behavior.
 */
package delta.ops

public class DeltaStub
