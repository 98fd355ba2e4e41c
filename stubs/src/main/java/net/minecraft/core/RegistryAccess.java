// Stand-in for the server's registry access, handed to RegistryOps; the registries are the
// built-in ones.
package net.minecraft.core;

public class RegistryAccess {
}
