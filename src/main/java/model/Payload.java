/*
 * An empty abstract base class with no fields or methods, only a common supertype.
 */
package model;

public abstract class Payload {
}
