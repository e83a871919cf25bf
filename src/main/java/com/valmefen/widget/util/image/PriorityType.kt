/*
 * Request priority levels, listed from most urgent to least urgent.
 */
package com.valmefen.widget.util.image

enum class PriorityType {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
