package model;

// Base of the values the measurement service receives.
public abstract class Payload {
}
