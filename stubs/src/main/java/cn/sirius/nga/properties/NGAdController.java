// Stands in for the UC NGA ad SDK's NGAdController: a loaded ad.
package cn.sirius.nga.properties;

public interface NGAdController {
}
