// Replaces MessageContent of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.imlib.model;

import java.io.Serializable;

/**
 * Common supertype of the message contents ({@code io.rong.message.*}).
 */
public abstract class MessageContent implements Serializable {
}
