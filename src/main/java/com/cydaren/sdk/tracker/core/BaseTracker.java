/*
 * Empty package-private abstract base class with no members.
 */
package com.cydaren.sdk.tracker.core;

abstract class BaseTracker {}
