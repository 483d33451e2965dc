package org.belbevio.BluetoothWidget;

public final class ResourceStubs {
}
