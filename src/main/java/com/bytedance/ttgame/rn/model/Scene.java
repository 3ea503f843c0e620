/*
 * Class whose only member is an empty nested SceneItem class.
 */
package com.bytedance.ttgame.rn.model;

public class Scene {

    public static class SceneItem {
    }
}
