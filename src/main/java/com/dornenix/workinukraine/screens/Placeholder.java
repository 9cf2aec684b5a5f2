/*
 * Empty package-private class with no members or behaviour.
 */
package com.dornenix.workinukraine.screens;

class Placeholder {
}
