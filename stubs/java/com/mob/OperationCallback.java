// Stand-in for the MobTech base SDK's completion callback (type only).
package com.mob;

public abstract class OperationCallback<T> {}
