/*
 * Declares an empty package-private class with no members.
 */
package com.dornenix.workinukraine.adapter;

class Placeholder {
}
