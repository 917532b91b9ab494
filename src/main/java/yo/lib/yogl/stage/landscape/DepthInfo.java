package yo.lib.yogl.stage.landscape;

/**
 * Tells that a photo landscape has a depth map (depth_map.jpg).
 */
public class DepthInfo {
}
