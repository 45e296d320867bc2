/*
 * Masks listed words in text with asterisks, using a character trie of TreeNode objects.
 * regSensitiveWords must run first to build treeRoot. replaceSensitiveWord then walks the trie
 * along the input, keeping the longest word end reached from the current start, and masks that
 * word once no further child matches.
 */
package com.normeren.androidapp.tools.wordFilter;

import java.util.List;

public class SensitiveWordFilter {

    public TreeNode treeRoot;
    
    /**
     * 初始化敏感字树
     * @param sensitiveWords
     */
    public void regSensitiveWords(List<String> sensitiveWords) {
        // A null list leaves any earlier trie in place, while a non-null list replaces it
        // completely.
        if (sensitiveWords != null) {
            treeRoot = new TreeNode();
            treeRoot.value = "";
            int words_len = sensitiveWords.size();
            for (int i = 0; i < words_len; i++) {
                String word = sensitiveWords.get(i);
                int len = word.length();
                TreeNode currentBranch = treeRoot;
                for (int c = 0; c < len; c++) {
                    String cha = String.valueOf(word.charAt(c));
                    TreeNode tmp = currentBranch.getChild(cha);
                    if (tmp != null) {
                        currentBranch = tmp;
                    } else {
                        currentBranch = currentBranch.addChild(cha);
                    }
                }
                // Words sharing a prefix share nodes, and isEnd marks where a whole word stops, so
                // with "ab" and "abc" both the b node and the c node are ends.
                currentBranch.isEnd = true;
            }
        }
    }

    /**
     * 将传入的字符串中的敏感词替换为*号（逐字符判断）。
     * @param dirtyWords 待处理字符串。
     * @return 处理后的字符串结果。
     */
    public String replaceSensitiveWord(String dirtyWords) {
        TreeNode curTree = treeRoot;
        TreeNode curEndWordTree = null;
        int c = 0;
        int endIndex = 0;
        int headIndex = -1;
        // The loop keeps running after the last character while a match is still open, so a word
        // at the very end is still masked or abandoned. With words "ab" and "abc" on "xabcd", ends
        // are seen at b and then c, 'd' has no child, and the result is "x***d".
        while (c < dirtyWords.length() || curTree != treeRoot) {
            TreeNode childTree = c < dirtyWords.length()
                    ? curTree.getChild(String.valueOf(dirtyWords.charAt(c))) : null;
            if (childTree != null) {
                if (childTree.isEnd) {// 找到敏感词结尾
                    curEndWordTree = childTree;
                    endIndex = c;
                }
                if (headIndex == -1) {
                    headIndex = c;
                }
                curTree = childTree;
            } else if (curEndWordTree != null) {
                String dirtyWord = curEndWordTree.getFullWord();
                // String.replace masks every occurrence in the whole string with a mask of equal
                // length, so indexes stay aligned, and scanning resumes right after the word end.
                dirtyWords = dirtyWords.replace(dirtyWord,
                        getReplaceWord(dirtyWord.length()));
                c = endIndex;
                curEndWordTree = null;
                curTree = treeRoot;
            } else if (curTree != treeRoot) {
                curEndWordTree = null;
                curTree = treeRoot;
                // A partial match with no word end restarts scanning one character after the place
                // where it began.
                c = headIndex;
                headIndex = -1;
            }
            c++;
        }
        return dirtyWords;
    }
    
    /**
     * Builds len asterisks, or an empty string when len is zero.
     */
    private static String getReplaceWord(int len) {
        String replaceWord = "";
        for (int i = 0; i < len; i++) {
            replaceWord += "*";
        }
        return replaceWord;
    }
}
