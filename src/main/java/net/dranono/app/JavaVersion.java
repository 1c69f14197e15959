/*
 * V8 marks a 1.8 runtime; ScaleUtil maps any other version to V9.
 */
package net.dranono.app;

enum JavaVersion {
	V8, V9;
}
