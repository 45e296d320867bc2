/*
 * A trie node whose children are keyed by one-character strings, with a parent link so that a word
 * can be rebuilt from its last node.
 */
package com.normeren.androidapp.tools.wordFilter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class TreeNode {
    
    public String value;
    public TreeNode parent;

    private Hashtable data;
    public boolean isEnd = false;
    /**
     * 是否是叶子
     */
    private boolean isLeaf;

    public TreeNode() {
        data = new Hashtable();
    }

    public TreeNode getChild(String name) {
        TreeNode obj = (TreeNode) data.get(name);
        return obj;
    }

    public TreeNode addChild(String cha) {
        TreeNode node = new TreeNode();
        // Putting an existing key would replace that whole subtree, so callers look the child up
        // first.
        data.put(cha, node);
        node.value = cha;
        node.parent = this;
        return node;
    }

    /**
     * Prepends each ancestor's value up to the root. SensitiveWordFilter gives its root an empty
     * value, so the result is just the word.
     */
    public String getFullWord(){
        String rt = value;
        TreeNode node = parent;
        while(node != null){
            rt = node.value + rt;
            node = node.parent;
        }
        return rt;
    }
    public boolean isLeaf() {
        int index = 0;
        Set set = data.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            it.next();
            index++;
        }
        // Counts the child entries by iterating them and also stores the answer in the isLeaf
        // field.
        isLeaf = index == 0 ? true : false;
        return isLeaf;
    }
}
